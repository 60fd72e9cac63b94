/*
 * Reads scene text of free points and behaviour blocks into a kernel named after each test, then
 * runs the world and checks where the points end up, the masses' state, the saved text and the
 * reader's errors. The world is driven in two ways. One is pressing the animation control's
 * handles with mouse events and waiting in real time. The other is calling the viewport's advance
 * directly, step by step. The load, element and at helpers are shared by all tests, and each test
 * disposes every kernel it made at its end.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * The physics world: masses read from behavior blocks fly while the animation plays,
 * under the animation control's buttons and speed slider; save and open keep the behaviours.
 */
class PhysicsWorldTest {

	/**
	 * Points A, B and C stand at y 0, 2 and 4 on the line x = 0, each with a Mass. The last two
	 * numbers of setParams are the velocity (vx, vy): A moves along x at 2, B has vy -1 and C
	 * rests.
	 */
	static final String MASSES = "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"B\"); setPosition(0.0, 2.0, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"C\"); setPosition(0.0, 4.0, 1.0); }\n"
			+ "behavior {Mass(); setParams(A, 1, 0, 0, 2, 0); }\n"
			+ "behavior {Mass(); setParams(B, 1, 0, 0, 0, -1); }\n"
			+ "behavior {Mass(); setParams(C, 1, 0, 0, 0, 0); }\n";

	/**
	 * The reader collects its complaints rather than throwing, so an empty error list is asserted
	 * here. The list becomes the failure message, and later checks then start from a fully read
	 * scene.
	 */
	static ElementFactory load(String name, String text) {
		ElementFactory kernel = ElementFactory.getKernel(name);
		SceneReader reader = new SceneReader(kernel, text);
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		return kernel;
	}

	/**
	 * Searches elementList in order and returns the first element with that name. An absent name
	 * throws an AssertionError carrying the name, so a wrong fixture fails the test at once.
	 */
	static PGElement element(ElementFactory kernel, String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError(name);
	}

	/** The place of a point in the plane. */
	static Vec at(ElementFactory kernel, String name) {
		// The tests read re0 and re1 of the result as the plane x and y; A at (0.0, 0.0, 1.0)
		// gives 0 and 0.
		return new Vec(((PointNode) element(kernel, name)).vector).normalizeThird();
	}

	/**
	 * Calls the frame's own mouse listener with a press at (x, 5), one click and no modifiers.
	 * This skips the event queue, so the press has run when the call returns.
	 */
	static void press(Locatable handle, int x) throws InterruptedException {
		HandleNode frame = handle.getFrame();
		Component c = (Component) frame.getComponent();
		// The slider test computes x from the preferred width, so the component is given that size
		// before it is pressed.
		c.setSize(c.getPreferredSize());
		frame.getMouseListener().mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, 0, x, 5, 1, false));
		// Frames that were running end.
		Thread.sleep(100);
	}

	/**
	 * Pressing zeroHandle starts frames and pressing oneHandle halts them, as the frame counts
	 * checked below show.
	 */
	@Test
	void massesFlyWhilePlayingAndHoldWhilePausedOrStopped() throws Exception {
		ElementFactory kernel = load("PhysicsWorldTest.fly", MASSES);
		MoveModeController control = kernel.animationManager;
		// Three behaviours: the world holds them as its selection, so the control shows.
		assertEquals(3, kernel.viewPort.selection.size());

		press(control.zeroHandle, 5);
		Thread.sleep(200);
		press(control.oneHandle, 5);
		int frames = kernel.viewPort.context.frame;
		assertTrue(frames > 0);
		// A has vx 2, so after t seconds its x is 2t. For example, 10 frames give t = 10 *
		// FRAME_TIME and x = 20 * FRAME_TIME.
		double t = frames * ViewPort.FRAME_TIME;
		assertEquals(2 * t, at(kernel, "A").re0, 1e-9);
		assertEquals(0, at(kernel, "A").re1, 1e-9);
		// vy -1 goes upwards: the masses' y is the point's y turned over.
		assertEquals(2 + t, at(kernel, "B").re1, 1e-9);
		// C was given no velocity and stays at y 4.
		assertEquals(4, at(kernel, "C").re1, 1e-9);

		Thread.sleep(150);
		// After 150 ms with the frames halted, neither the frame counter nor A's place has moved.
		assertEquals(frames, kernel.viewPort.context.frame);
		assertEquals(2 * t, at(kernel, "A").re0, 1e-9);

		// Resumed, it goes on from where it was.
		press(control.zeroHandle, 5);
		Thread.sleep(150);
		press(control.twoHandle, 5);
		// more counts every frame since the first start, not just those after resuming. A's x of 2
		// * more * FRAME_TIME therefore shows the motion went on from where it halted.
		int more = kernel.viewPort.context.frame;
		assertTrue(more > frames);
		assertEquals(2 * more * ViewPort.FRAME_TIME, at(kernel, "A").re0, 1e-9);
		Thread.sleep(150);
		// After twoHandle the place holds through 150 ms, and A's Mass still carries vx 2.
		assertEquals(2 * more * ViewPort.FRAME_TIME, at(kernel, "A").re0, 1e-9);
		assertEquals(2, ((Mass) element(kernel, "A").getAttachment()).vx, 1e-9);
		kernel.dispose();
	}

	/**
	 * The press positions assume the slider spans 0 to 2 over pixels 2 to width - 3.
	 */
	@Test
	void theSliderSetsTheSpeed() throws Exception {
		ElementFactory kernel = load("PhysicsWorldTest.speed", MASSES);
		MoveModeController control = kernel.animationManager;
		// The slider runs from 0 to 2 over its width less 5 pixels.
		Component slider = (Component) control.labelHandle.getFrame().getComponent();
		// This press lands halfway along the span, (width - 5) / 2 past its start, so the speed is
		// near 1.0.
		press(control.labelHandle, 2 + (slider.getPreferredSize().width - 5) / 2);
		assertEquals(1.0, kernel.ticker.animSpeed.getValue(), 0.05);
		// x = width lies past the span's end at width - 3, yet the value is exactly 2.0, the top
		// of the range.
		press(control.labelHandle, slider.getPreferredSize().width);
		assertEquals(2.0, kernel.ticker.animSpeed.getValue());

		press(control.zeroHandle, 5);
		Thread.sleep(200);
		press(control.oneHandle, 5);
		int frames = kernel.viewPort.context.frame;
		// At speed 2.0 each frame covers twice the time, so A's x is 2 * frames * FRAME_TIME *
		// 2.0.
		assertEquals(2 * frames * ViewPort.FRAME_TIME * 2.0, at(kernel, "A").re0, 1e-9);
		kernel.dispose();
	}

	@Test
	void aPointMovedWhileTheWorldRunsIsTakenInAtRest() {
		ElementFactory kernel = load("PhysicsWorldTest.drag", MASSES);
		ViewPort world = kernel.viewPort;
		// The world is activated first, then stepped by hand with advance instead of by the timer.
		world.activate();
		world.advance(1, kernel, 1);
		// The Move mode drags A.
		element(kernel, "A").moveTo(new Vec(5, 5, 1));
		// The scene is rebuilt after moveTo so the next steps see A at (5, 5).
		kernel.scene.rebuild();
		world.advance(1, kernel, 1);
		world.advance(1, kernel, 1);
		// Two steps later A is still at (5, 5), so the moved point was taken in with no velocity.
		assertEquals(5, at(kernel, "A").re0, 1e-9);
		assertEquals(5, at(kernel, "A").re1, 1e-9);
		Mass a = (Mass) element(kernel, "A").getAttachment();
		assertEquals(0, a.vx, 1e-9);
		// The mass's y is the point's y turned over: point y 5 is mass y -5.
		assertEquals(-5, a.y, 1e-9);
		kernel.dispose();
	}

	@Test
	void aMassOnALineStaysOnIt() {
		// Segment s runs from (0, 0) to (4, 4), and RATIO 0.25 puts X at (1, 1), matching its set
		// position. X has vx 2.
		ElementFactory kernel = load("PhysicsWorldTest.line",
				"algorithm FreePoint() { setName(\"P\"); setPosition(0.0, 0.0, 1.0); }\n"
						+ "algorithm FreePoint() { setName(\"Q\"); setPosition(4.0, 4.0, 1.0); }\n"
						+ "algorithm SegmentPP(P, Q) { setName(\"s\"); }\n"
						+ "algorithm PointOnLine(s) { setName(\"X\"); setPosition(1.0, 1.0, 1.0); setProperty(\"TYPE\", 1); setProperty(\"RATIO\", 0.25); }\n"
						+ "behavior {Mass(); setParams(X, 1, 0, 0, 2, 0); }\n");
		ViewPort world = kernel.viewPort;
		world.activate();
		for (int i = 0; i < 5; i++) {
			world.advance(1, kernel, 1);
		}
		Vec x = at(kernel, "X");
		// After five steps X is still on y = x and further along than 1.
		assertEquals(x.re0, x.re1, 1e-9);
		assertTrue(x.re0 > 1);
		Mass m = (Mass) element(kernel, "X").getAttachment();
		// Its velocity runs along the line.
		assertEquals(m.vx, -m.vy, 1e-9);
		kernel.dispose();
	}

	@Test
	void saveAndOpenKeepTheBehaviours() {
		// Adds a segment s between A and B plus Environment, Spring and Bouncer blocks, each with
		// its extra calls.
		String text = MASSES + "algorithm SegmentPP(A, B) { setName(\"s\"); }\n"
				+ "behavior {Environment(); setParams(1.5, 0.5, 0.25); setMassInteraction(); setBallInteraction(); }\n"
				+ "behavior {Spring(); setParams(s, 2, 1.5); addToLevel(1); }\n"
				+ "behavior {Bouncer(); setParams(s, A, B, 0.1, 0.2, true); setScript(\"println(\\\"hit \\\" + hitter)\"); }\n";
		ElementFactory kernel = load("PhysicsWorldTest.save", text);
		String first = SceneReaderTest.saved(kernel);
		// The written form prints each number with a decimal point and puts each call of a block
		// on its own line, indented by ten spaces.
		assertTrue(first.contains("behavior {Mass();\n          setParams(B,1.0,0.0,0.0,0.0,-1.0);"), first);
		assertTrue(first.contains("setParams(1.5,0.5,0.25);\n          setMassInteraction();\n          setBallInteraction();"), first);
		assertTrue(first.contains("setParams(s,2.0,1.5);\n          addToLevel(1);"), first);
		assertTrue(first.contains("setParams(s,A,B,0.1,0.2,true);\n          setScript(\"println(\\\"hit \\\" + hitter)\");"), first);

		ElementFactory other = load("PhysicsWorldTest.open", first);
		// The six behaviours are three Mass blocks plus Environment, Spring and Bouncer. Saving
		// the reopened scene gives the same text again.
		assertEquals(6, other.viewPort.behaviors.size());
		assertEquals(3, other.viewPort.masses.size());
		assertEquals(first, SceneReaderTest.saved(other));
		kernel.dispose();
		other.dispose();
	}

	@Test
	void aBehaviourThatCannotBeMadeIsReportedAndTheRestIsRead() {
		// The reader is built by hand, not through load, because errors are expected here.
		ElementFactory kernel = ElementFactory.getKernel("PhysicsWorldTest.errors");
		SceneReader reader = new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }\n"
				+ "behavior {Pendulum(); setParams(A); }\n"
				+ "behavior {Mass(); setParams(A, 1, 0, 0, 1, 0); setWings(2); }\n"
				+ "behavior {Mass(A, 1); }\n");
		reader.read();
		assertEquals(3, reader.errors.size(), reader.errors.toString());
		assertTrue(reader.errors.get(0).startsWith("line 2:") && reader.errors.get(0).contains("Pendulum"), reader.errors.get(0));
		assertTrue(reader.errors.get(1).startsWith("line 3:") && reader.errors.get(1).contains("setWings"), reader.errors.get(1));
		assertTrue(reader.errors.get(2).startsWith("line 4:"), reader.errors.get(2));
		// The mass whose block had a mistake is in the world all the same.
		assertEquals(1, kernel.viewPort.masses.size());
		kernel.dispose();
	}

	@Test
	void aDeletedMassLeavesTheWorld() {
		ElementFactory kernel = load("PhysicsWorldTest.delete", MASSES);
		// The attachment is fetched before deletion because C can no longer be looked up
		// afterwards.
		Object mass = element(kernel, "C").getAttachment();
		kernel.deleteElements(new java.util.Vector<PGElement>(java.util.Arrays.asList(element(kernel, "C"))));
		assertTrue(!kernel.viewPort.masses.contains(mass));
		// The behaviour count drops from 3 to 2, so C's behaviour left with its mass.
		assertEquals(2, kernel.viewPort.behaviors.size());
		kernel.dispose();
	}
}
