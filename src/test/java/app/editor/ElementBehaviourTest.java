/*
 * Loads scenes of three points with behaviour blocks, drives them frame by frame through the
 * kernel's viewPort, and reads their shared state from its KernelContext. The toggle decides
 * whether the per-frame work runs. With it, each frame counts, and every STEP_FRAMES frames the
 * step moves on to the next element and blinks it; without it, only what happens on activate runs.
 * Further tests re-target a blink through new parameters, and save, reload and save again to
 * compare the texts.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * Element behaviours: BlinkingElement, ColorElement, CountingElement, ExpandStep and
 * ToggleElement made by their factories from behavior blocks, and run by the physics world.
 */
class ElementBehaviourTest {

	static final String POINTS = "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"B\"); setPosition(1.0, 0.0, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"C\"); setPosition(2.0, 0.0, 1.0); }\n";

	static final String ALL = POINTS + "behavior {ToggleElement(A); }\n" + "behavior {BlinkingElement(A); }\n"
			+ "behavior {CountingElement(A); }\n" + "behavior {ColorElement(A, 0, 0, 255); }\n"
			+ "behavior {ExpandStep(A, B, C); }\n";

	/**
	 * Each call advances one frame, with speed 1 and a timeslice of 1.
	 */
	static void frames(ElementFactory kernel, int n) {
		for (int i = 0; i < n; i++) {
			kernel.viewPort.advance(1, kernel, 1);
		}
	}

	@Test
	void switchedOnByAToggleTheyCountBlinkColourAndStep() {
		ElementFactory kernel = PhysicsWorldTest.load("ElementBehaviourTest.all", ALL);
		KernelContext context = kernel.viewPort.context;
		assertFalse(context.active);
		kernel.viewPort.activate();
		assertTrue(context.active);
		// Activation runs ColorElement once, which adds the blue given by its values 0, 0, 255 to
		// the palette.
		assertEquals(1, context.paletteCount);
		assertEquals(Color.blue, context.palette.get(0));

		Color background = kernel.palette.getBackground();
		frames(kernel, 1);
		assertEquals(1, context.counter);
		// The first frame is a step: A flashes blue and the step reaches A.
		assertEquals(1, context.blinkCount);
		assertTrue(context.highlighter.isFlashing());
		assertEquals(Color.blue, kernel.palette.getBackground());
		assertSame(PhysicsWorldTest.element(kernel, "A"), context.currentElement);
		// Ending the flash puts the old background back.
		context.highlighter.end();
		assertEquals(background, kernel.palette.getBackground());

		frames(kernel, KernelContext.STEP_FRAMES);
		// Each frame adds one to the counter, so after 1 + STEP_FRAMES frames it reads 1 +
		// STEP_FRAMES, and the second step blinks again.
		assertEquals(1 + KernelContext.STEP_FRAMES, context.counter);
		assertEquals(2, context.blinkCount);
		assertSame(PhysicsWorldTest.element(kernel, "B"), context.currentElement);
		frames(kernel, KernelContext.STEP_FRAMES);
		assertSame(PhysicsWorldTest.element(kernel, "C"), context.currentElement);
		// The set is used up, then gone through again.
		frames(kernel, KernelContext.STEP_FRAMES);
		// The step visits A, B and C, then takes one empty turn before starting again from A.
		assertNull(context.currentElement);
		frames(kernel, KernelContext.STEP_FRAMES);
		assertSame(PhysicsWorldTest.element(kernel, "A"), context.currentElement);
		// The report carries the tick count that the counter holds.
		assertTrue(kernel.viewPort.report().contains("ticks " + context.counter));

		// The end of a run switches them off; the next run adds the colour again.
		kernel.viewPort.endMode();
		assertFalse(context.active);
		frames(kernel, 1);
		kernel.viewPort.activate();
		// The palette still holds the first run's colour, so activating again brings the count to
		// 2.
		assertEquals(2, context.paletteCount);
		context.highlighter.end();
		kernel.dispose();
	}

	@Test
	void withoutAToggleOnlyTheirStartRuns() {
		ElementFactory kernel = PhysicsWorldTest.load("ElementBehaviourTest.off", POINTS
				+ "behavior {CountingElement(A); }\n" + "behavior {ColorElement(A); }\n");
		kernel.viewPort.activate();
		frames(kernel, 3);
		// With no toggle the counter stays at 0, however many frames pass.
		assertEquals(0, kernel.viewPort.context.counter);
		// Without texts the colour is red.
		assertEquals(Color.red, kernel.viewPort.context.palette.get(0));
		kernel.dispose();
	}

	@Test
	void aBlinkShowsOnlyWhileTheAnimationPlays() {
		ElementFactory kernel = PhysicsWorldTest.load("ElementBehaviourTest.blink", POINTS + "behavior {BlinkingElement(B); }\n");
		// The single behaviour block gives the one entry in behaviors.
		BlinkingElement blink = (BlinkingElement) kernel.viewPort.behaviors.get(0);
		blink.blink();
		// Before activate, a blink is not counted.
		assertEquals(0, kernel.viewPort.context.blinkCount);
		kernel.viewPort.activate();
		blink.blink();
		assertEquals(1, kernel.viewPort.context.blinkCount);
		assertSame(PhysicsWorldTest.element(kernel, "B"), blink.element);
		// Another element's parameters re-target it.
		Selection c = new Selection();
		c.add(PhysicsWorldTest.element(kernel, "C"));
		blink.setParams(new Parameters(c, new String[0]));
		assertEquals("C", blink.getName());
		kernel.viewPort.context.highlighter.end();
		kernel.dispose();
	}

	@Test
	void theyAreWrittenAsTheyWereRead() {
		ElementFactory kernel = PhysicsWorldTest.load("ElementBehaviourTest.save", ALL);
		String text = SceneReaderTest.saved(kernel);
		// Numbers are written back as quoted texts, and each block ends on a new line with its
		// brace indented.
		assertTrue(text.contains("behavior {ColorElement(A,\"0\",\"0\",\"255\");\n         }"), text);
		assertTrue(text.contains("behavior {ExpandStep(A,B,C);\n         }"), text);
		ElementFactory other = PhysicsWorldTest.load("ElementBehaviourTest.open", text);
		// Saving the reloaded text gives the same text again, so the written form reads back
		// unchanged.
		assertEquals(text, SceneReaderTest.saved(other));
		kernel.dispose();
		other.dispose();
	}
}
