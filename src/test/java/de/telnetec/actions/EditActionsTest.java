/*
 * Drives the toolbar's edit buttons against a kernel holding two free points, A and B, and their
 * midpoint M. editButtons creates the buttons from the "builtin.edit" menu entries and keys them
 * by their text. click presses a button on the Swing event thread and then waits for the job
 * thread, so each assertion sees the finished edit. The tests check hiding and showing, deleting
 * an element together with what is built on it, undo and redo, and that elements an undo brings
 * back are not selected.
 */
package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.ElementFactory;
import app.editor.GuiUtils;
import app.editor.Job;
import app.editor.MenuEntry;
import app.editor.SceneReader;
import app.editor.Settings;
import app.editor.ToolItem;
import de.telnetec.geometry.PGElement;

import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The toolbar's edit entries: undo, redo, delete and show/hide, as the toolbar runs them. */
class EditActionsTest {

	/** The buttons of the toolbar's edit tool set, by their text. */
	static Map<String, ToolItem> editButtons(ElementFactory kernel) {
		// The map is keyed by text, so two buttons with the same text would collapse into one
		// entry.
		Map<String, ToolItem> buttons = new HashMap<String, ToolItem>();
		for (MenuEntry entry : kernel.menus.createItems(Settings.lookup("builtin.edit"), false)) {
			ToolItem item = entry.createItem();
			buttons.put(item.getText(), item);
		}
		return buttons;
	}

	static void click(ToolItem item) throws Exception {
		// invokeAndWait returns only after doClick has finished on the event thread, so whatever
		// the click queued comes before the empty job below.
		SwingUtilities.invokeAndWait(item::doClick);
		// what the button handed to the job thread is done once a later job has run there
		GuiUtils.runJobBlocking(new Job() {
			public void execute() {
			}
		});
	}

	@Test
	void theEditEntriesDeleteHideUndoAndRedo() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("actions.edit");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }").read();
		kernel.commandQueue.clearPending();
		Map<String, ToolItem> b = editButtons(kernel);
		// This checks for five distinct texts; only four of the buttons are clicked here.
		assertEquals(5, b.size(), b.keySet().toString());
		// Reading order puts A at index 0 and M at index 2.
		PGElement a = kernel.scene.elementList.get(0), m = kernel.scene.elementList.get(2);

		m.selected = true;
		click(b.get("Show/Hide"));
		assertFalse(m.visible);
		click(b.get("Undo"));
		assertTrue(m.visible);
		click(b.get("Redo"));
		assertFalse(m.visible);
		click(b.get("Show/Hide"));
		assertTrue(m.visible, "a hidden selected element is shown again");

		m.selected = false;
		a.selected = true;
		// Deleting A also takes M, which is built on it, and leaves only B: the 3 elements become
		// 1.
		click(b.get("Delete"));
		assertEquals(1, kernel.scene.elementList.size());
		click(b.get("Undo"));
		assertEquals(3, kernel.scene.elementList.size());
		click(b.get("Redo"));
		assertEquals(1, kernel.scene.elementList.size());
		click(b.get("Redo"));
		assertEquals(1, kernel.scene.elementList.size(), "nothing left to redo");
		kernel.dispose();
	}

	@Test
	void elementsAnUndoBringsBackAreNotSelected() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("actions.reselect");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }").read();
		Map<String, ToolItem> b = editButtons(kernel);
		kernel.selectionManager.setSelected(kernel.scene.elementList.find("A"), true);
		click(b.get("Delete"));
		click(b.get("Undo"));
		kernel.selectionManager.setSelected(kernel.scene.elementList.find("B"), true);
		// Had the undo left A selected, this delete would take A as well and leave the list empty.
		click(b.get("Delete"));
		// B and the midpoint built on it go; A stays
		assertEquals("A", kernel.scene.elementList.get(0).name);
		assertEquals(1, kernel.scene.elementList.size());
		kernel.dispose();
	}
}
