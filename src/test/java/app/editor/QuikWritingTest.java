package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The QuikWriting pie: strokes from the middle out through the slices and back. */
class QuikWritingTest {

	private final JTextField field = new JTextField();

	private final QuikWritingPanel panel = new QuikWritingPanel(new TextFieldTarget(field));

	/** Slice k's place, 80 px from the middle (slice 1 at the top, counter-clockwise). */
	private void stroke(int... slices) {
		move(120, 120);
		for (int k : slices) {
			double a = Math.PI / 2 + (k - 1) * Math.PI / 4;
			move(120 + (int) Math.round(80 * Math.cos(a)), 120 - (int) Math.round(80 * Math.sin(a)));
		}
		move(120, 120);
	}

	private void move(int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 0, false));
	}

	@Test
	void strokesWriteLettersShiftedLettersAndMoveTheCaret() {
		stroke(2);          // slice 2's own letter
		stroke(2, 3);       // its neighbour counter-clockwise
		stroke(1);          // Shift
		stroke(7);
		stroke(8);          // space
		assertEquals("cdW ", field.getText());
		stroke(5, 4);       // caret left
		stroke(5, 4);
		stroke(5);          // backspace
		assertEquals("cW ", field.getText());
		assertEquals(1, field.getCaretPosition());
		stroke(2, 1);
		assertEquals("cbW ", field.getText());
	}

	@Test
	void theCaretStopsAtTheEndAndBlankSlicesSwitchGroups() {
		field.setText("ab");
		field.setCaretPosition(1);
		stroke(5, 6);       // right
		stroke(5, 6);       // right again: at the end already
		stroke(2, 5);       // slice 5 has no letter of group 2: group 5's own key, backspace
		assertEquals("a", field.getText());
		stroke(2, 6);       // nor in slice 6: group 6's own letter
		assertEquals("ar", field.getText());
	}
}
