package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.modes.Move;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * The animation control of a kernel: its play, pause and stop buttons set the ticker's state and
 * the controller follows; attribute 42 is the ticker's speed.
 */
class AnimationControlTest {

	private static void press(Locatable handle) {
		HandleNode frame = handle.getFrame();
		Component c = (Component) frame.getComponent();
		frame.getMouseListener().mousePressed(
				new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false));
	}

	@Test
	void buttonsSetTheTickerStateAndTheControllerFollows() {
		ElementFactory kernel = ElementFactory.getKernel("AnimationControlTest.buttons");
		MoveModeController control = kernel.animationManager;
		IntModel state = kernel.ticker.animationState;

		press(control.zeroHandle);
		assertEquals(0, state.getValue());
		assertEquals(0, control.lastState);
		// startMove ran: the kernel is in the playing state with the Move tool.
		assertEquals(4, kernel.stateCode);
		assertTrue(kernel.modeSetting.getValue() instanceof Move);

		press(control.oneHandle);
		assertEquals(1, state.getValue());
		assertEquals(1, control.lastState);

		press(control.zeroHandle);
		assertEquals(0, state.getValue());
		assertEquals(0, control.lastState);

		press(control.twoHandle);
		assertEquals(2, state.getValue());
		assertEquals(2, control.lastState);
		// Stopping a running animation finishes it (stopping a paused one only cancels).
		assertEquals(5, kernel.stateCode);
	}

	@Test
	void attribute42IsTheTickerSpeed() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("AnimationControlTest.speed");
		MoveModeController control = kernel.animationManager;
		BoundedItem speed = MoveModeController.VALUE_PROPERTY;

		control.evaluateInto(speed, speed.parse(-2.5));
		assertEquals(-2.5, kernel.ticker.animSpeed.getValue());
		assertEquals(-2.5, ((Double) control.evaluate(speed, Renderer.DEFAULT)).doubleValue());

		BoundedItem unknown = new NumberAttribute(4, 1, 1, 43, 0.0, 1.0);
		assertThrows(UnsupportedAttributeException.class, () -> control.evaluate(unknown, Renderer.DEFAULT));
		assertThrows(UnsupportedAttributeException.class, () -> control.evaluateInto(unknown, unknown.parse(1.0)));
	}
}
