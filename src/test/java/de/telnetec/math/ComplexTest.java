/*
 * Checks Complex through its own results: in-place arithmetic, the singular mark on division by
 * zero, exp, log and trigonometric identities, inverse functions, 3x3 determinants of Vec rows and
 * of Vector2Cache, the four-point product, and mixing with UndefinedValue. The helper near
 * compares both parts within 1e-9 and puts the value in the failure message.
 */
package de.telnetec.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.UndefinedValue;
import app.editor.Vector2Cache;
import org.junit.jupiter.api.Test;

class ComplexTest {

	static void near(double re, double im, Complex c) {
		assertEquals(re, c.re, 1e-9, "re of " + c);
		assertEquals(im, c.im, 1e-9, "im of " + c);
	}

	@Test
	void arithmeticInPlace() {
		Complex z = new Complex(1, 2);
		// multiply changes z and returns it: (1 + 2i)(3 - i) = 5 + 5i. The next lines go on from
		// that value, so dividing by 3 - i gives 1 + 2i back and adding 3 then gives 4 + 2i.
		near(5, 5, z.multiply(new Complex(3, -1)));
		near(1, 2, z.divide(new Complex(3, -1)));
		near(4, 2, z.add(new Complex(3, 0)));
		near(0, 2, new Complex(-4, 0).sqrt());
		assertEquals("1.5 + i*2", new Complex(1.5, 2).format());
	}

	@Test
	void divisionByZeroMarksSingular() {
		Complex z = new Complex(1, 1).divide(new Complex());
		assertTrue(z.singular != 0);
		assertEquals(0, new Complex(1, 1).divide(new Complex(2, 0)).singular);
	}

	@Test
	void logExpAndTrigonometry() {
		Complex z = new Complex(0.3, 0.4);
		near(0.3, 0.4, new Complex().setExp(new Complex().setLogPrincipal(z)));
		Complex s = new Complex().setSin(z), c = new Complex().setCos(z);
		// sin² + cos² = 1 checks setSin and setCos together. The squares are built in new
		// Complex(s) and new Complex(c) as receivers, which leaves s and c for the tan check on
		// the next line.
		Complex one = new Complex(s).multiply(s).add(new Complex(c).multiply(c));
		near(1, 0, one);
		near(0, 0, new Complex().setTan(z).multiply(c).subtract(s));
	}

	@Test
	void inverseTrigonometryIsFlaggedAsAngle() {
		near(0, 0, new Complex().setArcsin(new Complex()));
		near(Math.PI / 2, 0, new Complex().setArccos(new Complex()));
		near(Math.PI / 4, 0, new Complex().setArctan(new Complex(1, 0)));
		Complex z = new Complex(0.3, 0.2);
		near(0.3, 0.2, new Complex().setArcsin(new Complex().setSin(z)));
		near(0.3, 0.2, new Complex().setArccos(new Complex().setCos(z)));
		assertEquals(3, new Complex().setArcsin(z).flag);
	}

	@Test
	void determinants() {
		near(1, 0, new Complex().setTripleVec(Vec.unitX, Vec.unitY, Vec.unitZ));
		near(0, 0, new Complex().setTripleVec(Vec.unitX, new Vec(2, 3, 0), Vec.unitY));
		// Rows (1, 2, 0), (0, 1, 3), (4, 0, 1): 1·(1 - 0) - 2·(0 - 12) + 0 = 25, the value checked
		// below.
		Vector2Cache a = new Vector2Cache(new Vec(1, 2, 0), new Vec(0, 1, 3), new Vec(4, 0, 1));
		Vector2Cache b = new Vector2Cache(new Vec(2, 0, 1, 1, 0, 0), new Vec(1, 1, 0), new Vec(0, 3, 1));
		Complex detA = new Complex().setWideProduct(a), detB = new Complex().setWideProduct(b);
		near(25, 0, detA);
		Complex detAB = new Complex().setWideProduct(new Vector2Cache(a).rightMultiply(b));
		Complex product = new Complex(detA).multiply(detB);
		near(product.re, product.im, detAB);
	}

	@Test
	void crossRatio() {
		// The cross ratio of 0, 1, 2, 3 taken as (a - c)(b - d) / ((a - d)(b - c)) is (-2)(-2) /
		// ((-3)(-1)) = 4/3, the value expected.
		near(4.0 / 3, 0, new Complex().setProductOfFour(new Complex(0), new Complex(1), new Complex(2), new Complex(3)));
	}

	@Test
	void addingOtherKindsGivesUndefined() {
		assertEquals(UndefinedValue.INSTANCE, new Complex(1, 0).addFC(UndefinedValue.INSTANCE));
		assertTrue(new Complex(1, 0).isLessThan(new Complex(1, 1)));
		assertTrue(!new Complex(1, 0).isLessThan(UndefinedValue.INSTANCE));
	}
}
