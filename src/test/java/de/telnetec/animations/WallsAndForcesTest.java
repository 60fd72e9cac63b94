/*
 * Loads a construction text into its own kernel, activates that kernel's physics world and steps
 * it frame by frame. It then checks the masses' velocities, positions, contacts and energies, and
 * the attributes of Bouncer and Environment. Each test names its kernel in load, advances it with
 * run, reads masses back with mass and disposes the kernel at the end. A mass with no force on it
 * keeps the starting velocity its Mass setParams gives, which makes the expected numbers
 * traceable.
 */
package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.AttributeAccessor;
import app.editor.BooleanValue;
import app.editor.ElementFactory;
import app.editor.Evaluable;
import app.editor.NumberAttribute;
import app.editor.Operator;
import app.editor.OperatorNode2;
import app.editor.Renderer;
import app.editor.SceneReader;
import app.editor.UnsupportedAttributeException;
import app.editor.ViewPort;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * Walls (Bouncer) and the environment's forces (Environment) acting on the masses of the physics
 * world, as a construction file sets them up.
 */
class WallsAndForcesTest {

	/**
	 * A floor from (-5, 0) to (5, 0) and A one unit above it. The last two Mass arguments are A's
	 * starting velocity, vx 1 and vy 2 towards the floor; the mass starts at y -1.
	 */
	static final String FLOOR = "algorithm FreePoint() { setName(\"P\"); setPosition(-5.0, 0.0, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"Q\"); setPosition(5.0, 0.0, 1.0); }\n"
			+ "algorithm SegmentPP(P, Q) { setName(\"floor\"); }\n"
			+ "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 1.0, 1.0); }\n"
			+ "behavior {Mass(); setParams(A, 1, 0, 0, 1, 2); }\n";

	/**
	 * Fails the test with the reader's error list if reading reported any, and activates the view
	 * port before any run.
	 */
	static ElementFactory load(String name, String text) {
		ElementFactory kernel = ElementFactory.getKernel(name);
		SceneReader reader = new SceneReader(kernel, text);
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		kernel.viewPort.activate();
		return kernel;
	}

	/**
	 * A missing name fails with an AssertionError that names it; an attachment that is not a Mass
	 * fails the cast.
	 */
	static Mass mass(ElementFactory kernel, String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return (Mass) e.getAttachment();
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * One advance per frame, so frames counts whole frames of ViewPort.FRAME_TIME, as the gravity
	 * test's v = g t uses.
	 */
	static void run(ElementFactory kernel, int frames) {
		for (int i = 0; i < frames; i++) {
			kernel.viewPort.advance(1, kernel, 1);
		}
	}

	@Test
	void aWallReflectsAMassWithItsDampingAlongAndAcross() {
		// Damping 0.5 along and 0.25 across, no reversing. From (1, 2) the hit gives vx = 1 × 0.5
		// = 0.5 and vy = -2 × (1 - 0.25) = -1.5.
		ElementFactory kernel = load("WallsAndForcesTest.bounce", FLOOR
				+ "behavior {Bouncer(); setParams(floor, P, Q, 0.5, 0.25, false); }\n");
		Mass a = mass(kernel, "A");
		run(kernel, 12);
		// Across (down) reflected and a quarter lost, along halved.
		assertEquals(0.5, a.vx, 1e-9);
		assertEquals(-1.5, a.vy, 1e-9);
		// It stays above the floor (the masses' y is the point's y turned over).
		assertTrue(a.y < 0);
		kernel.dispose();
	}

	@Test
	void aWallRunsItsScriptOnEachHitWithTheHitter() {
		// No damping, so the mass bounces back at full speed; the script stores the colliding mass
		// and counts hits.
		ElementFactory kernel = load("WallsAndForcesTest.script", FLOOR
				+ "behavior {Bouncer(); setParams(floor, P, Q, 0, 0, false); setScript(\"last = hitter; hits = hits + 1\"); }\n");
		OperatorNode2 scripts = (OperatorNode2) kernel.getPlugin(OperatorNode2.NAME);
		// hits is set to 0 before the run, because the wall's script reads it to add one.
		scripts.compile("hits = 0", "t").evaluate();
		run(kernel, 12);
		assertSame(mass(kernel, "A").element, scripts.compile("last", "t").evaluate());
		assertEquals(1.0, ((Complex) scripts.compile("hits", "t").evaluate()).re);
		// hitter is the script's own: outside it there is none.
		assertTrue(scripts.compile("hitter", "t").evaluate().isUndefined());
		kernel.dispose();
	}

	@Test
	void aReversingWallRunsTheWorldBackToItsStart() {
		// The last setParams argument, true, makes the hit reverse the world's direction.
		ElementFactory kernel = load("WallsAndForcesTest.reverse", FLOOR
				+ "behavior {Bouncer(); setParams(floor, P, Q, 0, 0, true); }\n");
		ViewPort world = kernel.viewPort;
		Mass a = mass(kernel, "A");
		// After 11 frames the hit has turned the direction to -1, so later frames run time
		// backwards.
		run(kernel, 11);
		assertEquals(-1, world.direction);
		double y = a.y;
		run(kernel, 2);
		// Back the way it came: up again.
		assertTrue(a.y < y);
		// At most 30 more frames, stopping once the direction turns forward, so a world that never
		// gets back still ends the loop.
		for (int i = 0; i < 30 && world.direction < 0; i++) {
			run(kernel, 1);
		}
		assertEquals(1, world.direction);
		// Back at the start: x 0, y -1 and vy 2, the state FLOOR gave A before the first frame.
		assertEquals(0, a.x, 1e-9);
		assertEquals(-1, a.y, 1e-9);
		assertEquals(2, a.vy, 1e-9);
		kernel.dispose();
	}

	@Test
	void aWallsAttributesGoByTheirNames() throws Exception {
		ElementFactory kernel = load("WallsAndForcesTest.attributes", FLOOR
				+ "behavior {Bouncer(); setParams(floor, P, Q, 0.5, 0.25, true); }\n");
		// Index 1 because behaviors are listed as read: FLOOR's Mass first, then this Bouncer.
		Bouncer b = (Bouncer) kernel.viewPort.behaviors.get(1);
		// xdamp, ydamp and reverse are the fourth, fifth and sixth setParams arguments: 0.5, 0.25
		// and true.
		assertEquals(0.5, AttributeAccessor.readAttribute(b, "xdamp"));
		assertEquals(Boolean.TRUE, AttributeAccessor.readAttribute(b, "reverse"));
		assertTrue(AttributeAccessor.loadAttribute(b, "ydamp", "0.75"));
		assertEquals(0.75, b.dampy);
		// An attribute the Bouncer does not have is refused with UnsupportedAttributeException.
		assertThrows(UnsupportedAttributeException.class,
				() -> b.evaluate(new NumberAttribute(3, 4, 1, 99, 0, 1), Renderer.DEFAULT));
		// The script names: xdamp and ydamp are numbers, simulate is the inverse of active.
		Operator holder = new Operator(null);
		b.readAttribute(b.attributeId("xdamp"), holder);
		assertEquals(0.5, ((Complex) holder.value).re);
		b.writeAttribute(b.attributeId("ydamp"), new Complex(0.125), null);
		assertEquals(0.125, b.dampy);
		b.readAttribute(b.attributeId("simulate"), holder);
		assertTrue(((BooleanValue) holder.value).isTrue());
		assertEquals(0, b.attributeId("mass"));
		kernel.dispose();
	}

	@Test
	void gravityPullsDownAndKeepsTheEnergy() {
		// Environment arguments 1, 0.5, 0; A starts at (0, 5) with vx 1 and vy 0.
		ElementFactory kernel = load("WallsAndForcesTest.gravity",
				"algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 5.0, 1.0); }\n"
						+ "behavior {Environment(); setParams(1, 0.5, 0); }\n"
						+ "behavior {Mass(); setParams(A, 2, 0, 0, 1, 0); }\n");
		Mass a = mass(kernel, "A");
		double energy = kernel.viewPort.getEnergy();
		run(kernel, 20);
		// v = g t downwards after t = 20 frames.
		assertEquals(0.5 * 20 * ViewPort.FRAME_TIME, a.vy, 1e-9);
		assertEquals(1, a.vx, 1e-9);
		// The mass's y starts at -5 (the point's 5) and grows as it falls, so it stays above -5.
		assertTrue(a.y > -5);
		// Kinetic plus potential energy stays what it was (up to the time step).
		assertEquals(energy, kernel.viewPort.getEnergy(), 0.01);
		kernel.dispose();
	}

	@Test
	void strengthScalesAndDampingSlowsTheEnvironmentsForces() {
		ElementFactory kernel = load("WallsAndForcesTest.strength",
				"algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 5.0, 1.0); }\n"
						+ "behavior {Environment(); setParams(2, 0.5, 0.5); }\n"
						+ "behavior {Mass(); setParams(A, 1, 0, 0, 2, 0); }\n");
		Mass a = mass(kernel, "A");
		run(kernel, 1);
		double h = ViewPort.FRAME_TIME / ViewPort.STEPS;
		// Replays one frame by explicit Euler over ViewPort.STEPS substeps of length h, starting
		// from vx 2, vy 0. The acceleration is strength × gravity = 2 × 0.5 = 1 on vy, plus
		// damping of -0.5 × v on both components. The first substep gives vy = h and vx = 2 - h.
		double vx = 2, vy = 0;
		for (int i = 0; i < ViewPort.STEPS; i++) {
			vy += (2 * 0.5 - 0.5 * vy) * h;
			vx += -0.5 * vx * h;
		}
		// A 1e-12 tolerance holds only if the world does this same update in each substep.
		assertEquals(vy, a.vy, 1e-12);
		assertEquals(vx, a.vx, 1e-12);
		kernel.dispose();
	}

	@Test
	void massesAttractAndChargesRepelEachOther() {
		// A and B two units apart, both at rest with equal parameters, so any force between them
		// is equal and opposite.
		String two = "algorithm FreePoint() { setName(\"A\"); setPosition(-1.0, 0.0, 1.0); }\n"
				+ "algorithm FreePoint() { setName(\"B\"); setPosition(1.0, 0.0, 1.0); }\n"
				+ "behavior {Mass(); setParams(A, 1, 1, 0, 0, 0); }\n"
				+ "behavior {Mass(); setParams(B, 1, 1, 0, 0, 0); }\n";
		ElementFactory attract = load("WallsAndForcesTest.attract", two + "behavior {Environment(); setParams(1, 0, 0); setMassInteraction(); }\n");
		run(attract, 1);
		assertTrue(mass(attract, "A").vx > 0);
		// The two velocities cancel: the total momentum stays zero.
		assertEquals(0, mass(attract, "A").vx + mass(attract, "B").vx, 1e-12);

		ElementFactory repel = load("WallsAndForcesTest.repel", two + "behavior {Environment(); setParams(1, 0, 0); setChargeInteraction(); }\n");
		run(repel, 1);
		assertTrue(mass(repel, "A").vx < 0);
		assertEquals(0, mass(repel, "A").vx + mass(repel, "B").vx, 1e-12);
		// The potential of like charges at distance 2 is q1 q2 / r.
		Environment env = (Environment) repel.viewPort.behaviors.get(2);
		assertTrue(env.getEnergy() > 0);
		attract.dispose();
		repel.dispose();
	}

	@Test
	void ballsInContactPushApartAndKnowTheirContacts() {
		ElementFactory kernel = load("WallsAndForcesTest.balls",
				"algorithm FreePoint() { setName(\"A\"); setPosition(-0.4, 0.0, 1.0); }\n"
						+ "algorithm FreePoint() { setName(\"B\"); setPosition(0.4, 0.0, 1.0); }\n"
						+ "behavior {Mass(); setParams(A, 1, 0, 1, 0, 0); }\n"
						+ "behavior {Mass(); setParams(B, 1, 0, 1, 0, 0); }\n"
						+ "behavior {Environment(); setParams(1, 0, 0); setBallInteraction(); }\n");
		Mass a = mass(kernel, "A"), b = mass(kernel, "B");
		run(kernel, 1);
		// After one frame each mass lists the other as a contact, and the push has set them moving
		// apart.
		assertTrue(a.contacts.contains(b) && b.contacts.contains(a));
		assertTrue(a.vx < 0 && b.vx > 0);
		// 100 more frames separate them: the contact is gone and they are more than 1 apart.
		run(kernel, 100);
		assertFalse(a.contacts.contains(b));
		assertTrue(b.x - a.x > 1);
		kernel.dispose();
	}

	@Test
	void withoutAMotionSensorTheFieldDoesNotTurn() throws Exception {
		Environment env = new Environment();
		// With no motion sensor the rotating-field attribute is not offered, and setting it leaves
		// rotatingField false; gravity is still set and read back.
		assertFalse(env.getAttributes().contains(Environment.rotatingFieldAttribute));
		env.setAttributeValue(Environment.rotatingFieldAttribute, Environment.rotatingFieldAttribute.parse(Boolean.TRUE));
		assertFalse(env.rotatingField);
		env.setAttributeValue(Environment.gravityAttribute, Environment.gravityAttribute.parse(0.75));
		assertEquals(0.75, env.getAttribute(Environment.gravityAttribute, Renderer.DEFAULT));
	}

	@Test
	void theEnvironmentIsWrittenAsItWasRead() {
		ElementFactory kernel = load("WallsAndForcesTest.write",
				"behavior {Environment(); setParams(1.5, 0.5, 0.25); setChargeInteraction(); addToLevel(2); }\n");
		StringWriter out = new StringWriter();
		kernel.viewPort.write(new PrintWriter(out, true));
		// Each call sits on its own line indented ten spaces, with setParams' numbers joined by
		// commas and no spaces, and the closing brace indented nine. Line separators become \n
		// first, so the check holds on any platform.
		assertEquals("behavior {Environment();\n          setParams(1.5,0.5,0.25);\n          setChargeInteraction();\n"
				+ "          addToLevel(2);\n         }\n", out.toString().replace(System.lineSeparator(), "\n"));
		kernel.dispose();
	}
}
