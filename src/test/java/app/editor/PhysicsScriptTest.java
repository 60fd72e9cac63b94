/*
 * Compiles and evaluates scripts through the OperatorNode2 plugin against a physics scene loaded
 * by PhysicsWorldTest.load. The scene is the masses of MASSES plus a free point D, a segment s and
 * a line l. The collectors list only shown masses and segments, and setmassposition moves only a
 * point that has a mass and is given a list. energy() agrees with the view port's energy, and
 * createvar/removevar give a variable a temporary value of its own. Each test disposes its kernel.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.animations.Mass;
import de.telnetec.math.Complex;

import org.junit.jupiter.api.Test;

/**
 * The script functions on the physics world: allmasses (MassCollector), allsegments
 * (ElementCollector), setmassposition (MassPositionOperator), energy, and createvar/removevar,
 * which a wall's hit script uses.
 */
class PhysicsScriptTest {

	/**
	 * D carries no mass, and l is a line rather than a segment, so the collectors should return
	 * neither.
	 */
	static final String SCENE = PhysicsWorldTest.MASSES
			+ "algorithm FreePoint() { setName(\"D\"); setPosition(1.0, 1.0, 1.0); }\n"
			+ "algorithm SegmentPP(A, B) { setName(\"s\"); }\n"
			+ "algorithm Join(B, C) { setName(\"l\"); }\n";

	static Expression run(ElementFactory kernel, String script) {
		// The script is compiled under the source name "test" and evaluated at once.
		return ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).compile(script, "test").evaluate();
	}

	@Test
	void theCollectorsListTheMassesAndTheSegmentsThatAreShown() {
		ElementFactory kernel = PhysicsWorldTest.load("PhysicsScriptTest.collect", SCENE);
		// Each mass is listed as its [x, y] position.
		assertEquals("[[0, 0], [0, 2], [0, 4]]", run(kernel, "allmasses()").stringValue());
		assertEquals(1, ((ExpressionList) run(kernel, "allsegments()")).size());
		// The list holds the segment element itself, not a copy, so the test compares with ==.
		assertTrue(((ExpressionList) run(kernel, "allsegments()")).get(0) == PhysicsWorldTest.element(kernel, "s"));
		PhysicsWorldTest.element(kernel, "C").visible = false;
		PhysicsWorldTest.element(kernel, "s").visible = false;
		// Hiding C drops it from the masses, so three become two.
		assertEquals(2, ((ExpressionList) run(kernel, "allmasses()")).size());
		assertEquals(0, ((ExpressionList) run(kernel, "allsegments()")).size());
		kernel.dispose();
	}

	@Test
	void setmasspositionMovesAFreeMassAndNothingElse() {
		ElementFactory kernel = PhysicsWorldTest.load("PhysicsScriptTest.position", SCENE);
		// The call itself evaluates to undefined; its effect is the move.
		assertTrue(run(kernel, "setmassposition(A, [3, -1])").isUndefined());
		assertEquals(3, PhysicsWorldTest.at(kernel, "A").re0, 1e-9);
		assertEquals(-1, PhysicsWorldTest.at(kernel, "A").re1, 1e-9);
		Mass a = (Mass) PhysicsWorldTest.element(kernel, "A").getAttachment();
		assertEquals(3, a.x, 1e-9);
		// The mass's y is 1 while the point's second coordinate is -1, so the mass stores y with
		// the opposite sign.
		assertEquals(1, a.y, 1e-9);
		// A point without a mass, or no list, stays.
		run(kernel, "setmassposition(D, [3, -1])");
		assertEquals(1, PhysicsWorldTest.at(kernel, "D").re0, 1e-9);
		// 7 is not a list, so B stays at x = 0.
		run(kernel, "setmassposition(B, 7)");
		assertEquals(0, PhysicsWorldTest.at(kernel, "B").re0, 1e-9);
		kernel.dispose();
	}

	@Test
	void energyIsTheEnergyOfTheWorld() {
		ElementFactory kernel = PhysicsWorldTest.load("PhysicsScriptTest.energy", SCENE);
		// The scene's energy comes to 2.5, the same value the meter test reads.
		assertEquals(2.5, ((Complex) run(kernel, "energy()")).re, 1e-12);
		assertEquals(kernel.viewPort.getEnergy(), ((Complex) run(kernel, "energy()")).re);
		kernel.dispose();
	}

	@Test
	void createvarGivesAVariableAValueOfItsOwnUntilRemovevar() {
		ElementFactory kernel = PhysicsWorldTest.load("PhysicsScriptTest.var", "");
		// createvar saves q's value 1; inside, q = 2 and r takes 2; removevar restores q to 1.
		assertEquals(1.0, ((Complex) run(kernel, "q = 1; createvar(q); q = 2; r = q; removevar(q); q")).re);
		assertEquals(2.0, ((Complex) run(kernel, "r")).re);
		// q is undefined in this script before createvar, so x receives undefined.
		assertTrue(run(kernel, "createvar(q); x = q; removevar(q); x").isUndefined());
		kernel.dispose();
	}
}
