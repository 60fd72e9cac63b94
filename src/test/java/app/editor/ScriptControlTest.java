/*
 * Checks control flow, variables, user functions, recursion limits, import, time and error
 * messages of the script language. The tests compare the text each script prints, where an
 * undefined value prints as ___.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Control, variables and functions of the script language. */
class ScriptControlTest {

	static String run(String script) {
		// Delegates to the list tests' helper so both classes run scripts the same way.
		return ScriptListsTest.run(script);
	}

	@Test
	void whileAndIfRunOnlyWhatTheirConditionSays() {
		// The loop prints 0, 1 and 2 on one line, then the final k of 3.
		assertEquals("012\n3\n", run("k = 0; while(k < 3, print(k); k = k + 1); println(\"\"); println(k)"));
		// An if with a false condition and no else branch gives undefined, printed as ___.
		assertEquals("no\nelse\n___\n", run("println(if(1 > 2, \"yes\", \"no\")); if(1 > 2, println(\"then\"), println(\"else\")); println(if(false, 1))"));
		// A condition that is not true or false gives an error naming the call.
		assertEquals("Wrong type of argument in if(1,2,3)\n", run("if(1, 2, 3)"));
	}

	@Test
	void assertWarnsWhenItsConditionIsFalse() {
		// Only the false assert prints a warning.
		assertEquals("WARNING: too small\n", run("x = 1; assert(x > 2, \"too small\"); assert(x < 2, \"never\")"));
	}

	@Test
	void variablesKeepTheirValueAcrossScriptsUntilCleared() {
		// Both scripts are compiled on one OperatorNode2, so variables set by the first are read
		// by the second. clear(a) and clearall() make them undefined again, while pi remains.
		OperatorNode2 scripts = new OperatorNode2();
		scripts.compile("a = 3; b = [a, a]", "Draw").evaluate();
		scripts.compile("println(a + 1); println(b); clear(a); println(a); clearall(); println(b); println(pi > 3)", "Draw").evaluate();
		assertEquals("4\n[3, 3]\n___\n___\ntrue\n", scripts.getConsole().getText());
		// i*i is -1, length(nil) is 0, and tab is a tab character.
		assertEquals("-1\n0\na\tb\n", run("println(i*i); println(length(nil)); println(\"a\" + tab + \"b\")"));
	}

	@Test
	void functionsBindTheirParametersOnPagesOfTheirOwn() {
		// f(5) gives 120, and the outer n is still 7 afterwards, so the parameter n was bound
		// apart from it.
		assertEquals("120\n7\n", run("f(n) := if(n > 0, n * f(n - 1), 1); n = 7; println(f(5)); println(n)"));
		assertEquals("5\n2\n", run("# = 5; x = d(#*#, 1); println(#); println(x)"));
	}

	@Test
	void definitionsThatReadThemselvesStopAtTheRecursionLimit() {
		// A definition that reads itself stops at depth 250 with a message and yields undefined.
		assertEquals("Recursion limit 250 reached by y\n___\n", run("y := y + 1; println(y)"));
		assertEquals("Recursion limit 250 reached by g\n___\n", run("g(x) := g(x); println(g(1))"));
		// Hitting the limit does not end the script: the loop still runs to k = 100.
		assertTrue(run("y := y + 1; k = 0; while(k < 100, y; k = k + 1); println(k)").endsWith("y\n100\n"));
		// w := v * 2 reads v when w is used, so assigning v = 3 afterwards gives 6.
		assertEquals("6\n", run("w := v * 2; v = 3; println(w)"));
	}

	@Test
	void importReadsAScriptFromTheLoadDirectory(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("data.txt"), "[1, 2, 3 * 4]".getBytes());
		// Backslashes are turned into slashes so the folder can sit inside a script string
		// literal.
		String folder = dir.toString().replace("\\", "/");
		assertEquals("[1, 2, 12]\n", run("loaddirectory = \"" + folder + "\"; println(import(\"data.txt\"))"));
		String out = run("loaddirectory = \"" + folder + "\"; println(import(\"../nothere.txt\"))");
		// A path that climbs out of the load directory with .. is refused with a data load error.
		assertTrue(out.startsWith("DATA LOAD ERROR in import(): File is outside the load directory"), out);
	}

	@Test
	void secondsCountFromTheTimestamp() {
		assertEquals("true\n", run("println(seconds() < 60)"));
		// seconds() counts from timestamp, so setting timestamp to 0 makes it very large.
		assertEquals("true\n", run("timestamp = 0; println(seconds() > 1000000)"));
	}

	@Test
	void anUnknownFunctionIsReportedAndGivesUndefined() {
		assertEquals("Unknown function: foo(1)\n___\n", run("println(foo(1))"));
		// A function defined with one parameter and called with two reports how many it takes.
		assertEquals("Wrong number of arguments in h(1,2): h takes 1\n", run("h(x) := x; h(1, 2)"));
	}
}
