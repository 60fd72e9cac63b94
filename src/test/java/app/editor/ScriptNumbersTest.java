/*
 * Checks arithmetic, string joining, angles, numerical derivatives, complex values, rounding,
 * formatting and comparisons in the script language. Each script runs through ScriptListsTest.run,
 * and the printed console text is compared. Integers print without a decimal point, angles print
 * in degrees, and the other reals shown print with two decimals.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Complex;

import org.junit.jupiter.api.Test;

/** Numbers, strings and comparisons in the script language. */
class ScriptNumbersTest {

	static String run(String script) {
		return ScriptListsTest.run(script);
	}

	@Test
	void arithmeticFollowsPrecedence() {
		// 2^-1 gives 0.5; a number plus a list adds to each entry; a list times a list gives the
		// dot product 1·3 + 2·4 = 11.
		assertEquals("7\n-2\n1024\n0.5\n[2, 3]\n11\n", run("println(1+2*3); println(-3+1); println(2^10); println(2^-1); println(1+[1,2]); println([1,2]*[3,4])"));
		// mult gives the same dot product as *, and combine(2,[1,2]) scales the list to [2, 4].
		assertEquals("3\n11\n[2, 4]\n", run("println(add(1,2)); println(mult([1,2],[3,4])); println(combine(2,[1,2]))"));
	}

	@Test
	void plusJoinsStringsAndLeavesTheOperandsAlone() {
		// Printing s after t is built shows that + makes a new string and s stays "a".
		assertEquals("ab1\na\n", run("s = \"a\"; t = s + \"b\" + 1; println(t); println(s)"));
	}

	@Test
	void anglesDerivativeAndCrossRatio() {
		assertEquals("45°  \n45°  \n", run("println(arctan2(1,1)); println(arctan(1))"));
		// d(#*#, 1) is the slope of x² at 1, which is 2; for x³ at 2 it is 3·2² = 12, with the
		// step size given as the EPS option.
		assertEquals("2\n12\n", run("println(d(#*#, 1)); f(x) := x^3; println(d(f(#), 2, EPS->0.001))"));
		// crossratio(0,1,2,3) = (0−2)(1−3) / ((0−3)(1−2)) = 4/3, printed 1.33; the same points as
		// 2D vectors on the x axis give the same value.
		assertEquals("1.33\n1.33\n", run("println(crossratio(0,1,2,3)); println(crossratio([0,0],[1,0],[2,0],[3,0]))"));
	}

	@Test
	void complexRandomCastAndFormat() {
		// The three-entry list is read as homogeneous: [2,4,2] divided by 2 gives 1 + 2i.
		assertEquals("1 + i*2\n1 + i*2\n", run("println(complex([1,2])); println(complex([2,4,2]))"));
		assertEquals("[1, 2, 1]\n", run("println(homogeneous([1,2]))"));
		// Twenty draws check that random(3 + 2*i) gives a real part of 0, 1 or 2 and an imaginary
		// part of 0 or 1.
		for (int k = 0; k < 20; k++) {
			Complex r = (Complex) new OperatorNode2().compile("random(3 + 2*i)", "Draw").evaluate();
			assertTrue((r.re == 0 || r.re == 1 || r.re == 2) && (r.im == 0 || r.im == 1), r.toString());
		}
		// cast drops the 1e-10 imaginary part, so cast(z) <> 1.5 is false, while z itself differs
		// from 1.5 exactly and <> is true.
		assertEquals("false\ntrue\n", run("z = 1.5 + 0.0000000001*i; println(cast(z) <> 1.5); println(z <> 1.5)"));
		assertEquals("3.14\n[1.41, 2]\n", run("println(format(3.14159)); println(format([2^0.5, 2]))"));
		assertEquals("true\nfalse\n", run("println(isinteger(3)); println(isinteger(2.5))"));
	}

	@Test
	void comparisonsExactAndApproximate() {
		// == and ~= compare approximately, so 1 equals 1.0000000001 and != is false; <> compares
		// exactly and is true.
		assertEquals("true\ntrue\nfalse\ntrue\n", run("println(1 == 1.0000000001); println(1 ~= 1); println(1 != 1.0000000001); println(1 <> 1.0000000001)"));
		assertEquals("true\nfalse\ntrue\ntrue\ntrue\n", run("println(1 < 2); println(2 <= 1); println(2 >= 2); println(3 > 2); println(\"a\" < \"b\")"));
	}

	@Test
	void operandsThatDoNotFitAreReportedAndGiveUndefined() {
		// Each error message quotes the failing expression, then ___ is printed; division by zero
		// counts as wrong arguments.
		assertEquals("Wrong arguments in \"x\" * 2\n___\n", run("println(\"x\" * 2)"));
		assertEquals("Wrong arguments in 3 / 0\n___\n", run("println(3/0)"));
		assertEquals("Wrong type of argument in 1 <= \"a\"\n___\n", run("println(1 <= \"a\")"));
		assertEquals("Wrong type of argument in arctan(\"a\")\n___\n", run("println(arctan(\"a\"))"));
		// An unset variable makes the sum undefined without any message.
		assertEquals("___\n", run("println(u + 1)"));
	}
}
