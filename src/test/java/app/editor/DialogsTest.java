/*
 * Exercises Swing dialogs end to end: the bounds DialogFactory remembers per name and keeps on the
 * screen, ProgressDialog with and without a target, the row layout of PackableContainer, and the
 * chat window between two kernels. These tests show real windows. settle lets queued Swing events
 * run before a check, and close disposes every JDialog after each test so none carries over into
 * the next.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Dialogs, the chat window and PackableContainer. */
class DialogsTest {

	@AfterEach
	void close() throws Exception {
		// The dialogs are disposed on the Swing event thread, where Swing components are handled.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog) {
					w.dispose();
				}
			}
		});
	}

	private static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			// An empty task through invokeAndWait returns only after the events queued before it
			// have run; five rounds with pauses give follow-up events time as well.
			SwingUtilities.invokeAndWait(() -> { });
		}
	}

	@Test
	void aDialogOpensAgainWhereItWasLeft() throws Exception {
		DialogWindow d = DialogFactory.create(null, "boundsTest");
		d.setVisible(true);
		settle();
		((Component) d).setBounds(40, 50, 300, 200);
		settle();
		// Moving the shown dialog stores its bounds under its name, and a new dialog with that
		// name opens with them.
		assertEquals(new Rectangle(40, 50, 300, 200), WindowBoundsStore.loadBounds("boundsTest"));
		d.setVisible(false);
		assertEquals(new Rectangle(40, 50, 300, 200), DialogFactory.create(null, "boundsTest").getBounds());
	}

	@Test
	void rememberedBoundsAreKeptOnTheScreen() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		WindowBoundsStore.saveBounds("clampTest", new Rectangle(screen.width + 100, 10, 200, screen.height + 50));
		Rectangle r = DialogFactory.create(null, "clampTest").getBounds();
		// Traced: x = screen width + 100 is pulled back to screen width - 200, so the 200-wide
		// window ends at the right edge. The height that is taller than the screen shrinks to the
		// screen's height, and y = 10 stays.
		assertEquals(new Rectangle(screen.width - 200, 10, 200, screen.height), r);
	}

	private static ProgressPanel shownBar() {
		for (Window w : Window.getWindows()) {
			// Only showing dialogs count, so after close the search returns null.
			if (w instanceof PersistentDialog && w.isShowing()) {
				for (Component c : ((PersistentDialog) w).getContentPane().getComponents()) {
					if (c instanceof ProgressPanel) {
						return (ProgressPanel) c;
					}
				}
			}
		}
		return null;
	}

	@Test
	void progressIsShownKnownOrUnknownAndTheDialogCloses() throws Exception {
		ProgressDialog known = new ProgressDialog();
		known.setTarget(200);
		known.setMessage("working");
		known.show2();
		known.setValue(50);
		settle();
		ProgressPanel bar = shownBar();
		assertNotNull(bar);
		// 50 of a target of 200 is a quarter, and the bar reads 250.
		assertEquals(250, bar.getValue());
		// The target can't change while the dialog shows. Closing twice, and closing a dialog that
		// was never shown, both throw.
		assertThrows(IllegalComponentStateException.class, () -> known.setTarget(0));
		known.close();
		settle();
		assertNull(shownBar());
		assertThrows(IllegalComponentStateException.class, known::close);

		ProgressDialog unknown = new ProgressDialog();
		unknown.show2();
		settle();
		// Without a target the bar is indeterminate, and setting a target later is refused.
		assertTrue(shownBar().isIndeterminate());
		assertThrows(IllegalComponentStateException.class, () -> unknown.setTarget(5));
		unknown.close();
		assertThrows(IllegalComponentStateException.class, new ProgressDialog()::close);
	}

	@Test
	void aPackableContainerLaysItsChildrenOutInRows() {
		PackableContainer box = new PackableContainer();
		TextInput a = new TextInput(10), b = new TextInput(20);
		box.addChild(a);
		box.addChild(b);
		box.setSize(box.getPreferredSize());
		box.pack();
		assertTrue(a.getWidth() > 0 && a.getHeight() > 0);
		// b, made with 20, sits in a row below a and comes out wider than a, made with 10.
		assertTrue(b.getY() >= a.getY() + a.getHeight());
		assertTrue(b.getWidth() > a.getWidth());
	}

	@Test
	void theChatShowsTheLastTwoMessagesOwnInGreenOthersInRed() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("chatA");
		ElementFactory other = ElementFactory.getKernel("chatB");
		try {
			new SceneReader(kernel, "kernel.chatMessage(\"one\", false); kernel.chatMessage(\"two\", true);"
					+ " kernel.chatMessage(\"three\", false);").read();
			// The second argument of chatMessage marks a message as one's own. "two", sent with
			// true, shows in ownFontColor and "three", sent with false, in red; the window keeps
			// only the last two.
			ChatWindow chat = kernel.hoverState;
			assertEquals("two", chat.lastMessage.getText());
			assertEquals(chat.ownFontColor, chat.lastMessage.getForeground());
			assertEquals("three", chat.currentMessage.getText());
			assertEquals(Color.red, chat.currentMessage.getForeground());
			assertTrue(chat.lastMessage.isShowing());

			ChatWindow theirs = ChatWindow.open(other);
			chat.dummy.setText("hello");
			// Posting the action on the input field sends its text: the field empties, the
			// sender's window shows it in the own colour, and the other kernel's window shows it
			// in red.
			SwingUtilities.invokeAndWait(() -> chat.dummy.postActionEvent());
			assertEquals("", chat.dummy.getText());
			assertEquals("hello", chat.currentMessage.getText());
			assertEquals(chat.ownFontColor, chat.currentMessage.getForeground());
			assertEquals("hello", theirs.currentMessage.getText());
			assertEquals(Color.red, theirs.currentMessage.getForeground());
		} finally {
			kernel.dispose();
			other.dispose();
		}
	}
}
