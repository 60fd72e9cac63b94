/*
 * Checks the undo stack held in the kernel's commandQueue. kernel builds free points A, B and C,
 * the line a and midpoint M through A and B, all shown in a EuclideanPort. It then clears pending
 * changes so that the history starts empty. The tests add, delete and change attributes, then call
 * undo and redo and compare the list order, the port's views and attribute values. They show that
 * a delete takes its dependents in one step, pinned elements stay, out-of-range values record no
 * step, and loading a file adds none.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.actions.SetAttribute;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Undo and redo of additions, deletions and attribute changes through the kernel's undo stack. */
class UndoRedoTest {

	/**
	 * A has colour 3 and B colour 5 so the attribute test can tell each old value apart;
	 * fixElement pins C, which the locked test relies on.
	 */
	static final String TEXT = "algorithm FreePoint() { setName(\"A\"); setColor(3); setPosition(0.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"B\"); setColor(5); setPosition(4.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"C\"); setPosition(0.0, 3.0, 1.0); }"
			+ " algorithm Join(A, B) { setName(\"a\"); } algorithm Mid(A, B) { setName(\"M\"); }"
			+ " kernel.fixElement(C);";

	/** A kernel with a Euclidean view holding the construction TEXT, with nothing to undo. */
	static ElementFactory kernel(String id, EuclideanPort[] port) {
		// The one-element array hands the created port back to the caller.
		ElementFactory kernel = ElementFactory.getKernel(id);
		port[0] = new EuclideanPort(kernel);
		kernel.addPort(port[0]);
		new SceneReader(kernel, TEXT).read();
		// Reading recorded the construction as pending work; clearing it leaves nothing to undo.
		kernel.commandQueue.clearPending();
		return kernel;
	}

	static PGElement get(ElementFactory kernel, String name) {
		// A linear search by name, giving null when no element matches.
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		return null;
	}

	static List<String> names(ElementFactory kernel) {
		List<String> names = new ArrayList<String>();
		for (PGElement e : kernel.scene.elementList) {
			names.add(e.name);
		}
		return names;
	}

	@Test
	void anAdditionIsUndoneAndRedone() {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.add", port);
		new SceneReader(kernel, "algorithm Mid(A, M) { setName(\"N\"); }").read();
		// commit(null) closes the added midpoint N as one undo step.
		kernel.commandQueue.commit(null);
		PGElement n = get(kernel, "N");
		assertNotNull(port[0].getView(n));

		assertTrue(kernel.commandQueue.undo());
		assertFalse(kernel.scene.elementList.contains(n));
		// Undo removes both N and its view in the port.
		assertNull(port[0].getView(n));

		assertTrue(kernel.commandQueue.redo());
		assertTrue(kernel.scene.elementList.contains(n));
		assertNotNull(port[0].getView(n), "the element is shown again");
		assertTrue(n.isActive());
		// After redo, N is active and recomputed as the midpoint of A (0, 0) and M (2, 0), which
		// is [1, 0].
		assertEquals("[1, 0]", n.stringValue());
		// Redo used up the only step, so nothing is left to redo.
		assertFalse(kernel.commandQueue.canRedo());
		kernel.dispose();
	}

	@Test
	void deletingTheSelectionTakesItsDependentsAsOneStepThatUndoAndRedoTakeBackAndDoAgain() {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.delete", port);
		PGElement a = get(kernel, "A");
		a.selected = true;
		kernel.deleteSelection();
		// Deleting A also removes a and M, which are built on it, leaving only B and C.
		assertEquals(Arrays.asList("B", "C"), names(kernel));
		assertNull(port[0].getView(a));

		assertTrue(kernel.commandQueue.undo());
		// Undo appends the restored A, a and M after the remaining elements, so the list order
		// differs from the original one.
		assertEquals(Arrays.asList("B", "C", "A", "a", "M"), names(kernel));
		for (String name : new String[] { "A", "a", "M" }) {
			assertNotNull(port[0].getView(get(kernel, name)), name + " is shown again");
			assertTrue(get(kernel, name).isActive());
		}
		// The whole deletion was a single step, so nothing else is left to undo.
		assertFalse(kernel.commandQueue.canUndo());

		assertTrue(kernel.commandQueue.redo());
		assertEquals(Arrays.asList("B", "C"), names(kernel));
		// A second redo and undo repeat the same list changes.
		assertTrue(kernel.commandQueue.undo());
		assertEquals(Arrays.asList("B", "C", "A", "a", "M"), names(kernel));
		kernel.dispose();
	}

	@Test
	void lockedElementsAreKeptAndTheOthersDeleted() {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.locked", port);
		PGElement c = get(kernel, "C");
		// C is pinned by fixElement, so deleting B and C removes B with its dependents a and M but
		// keeps C and its view.
		assertTrue(c.coords.pinned);
		assertTrue(kernel.deleteElements(new ArrayList<PGElement>(Arrays.asList(get(kernel, "B"), c))));
		assertEquals(Arrays.asList("A", "C"), names(kernel));
		assertNotNull(port[0].getView(c));

		assertTrue(kernel.commandQueue.undo());
		// Undo brings back B, a and M after A and C.
		assertEquals(Arrays.asList("A", "C", "B", "a", "M"), names(kernel));
		assertFalse(kernel.commandQueue.canUndo());
		kernel.dispose();
	}

	@Test
	void settingAnAttributeOnSeveralElementsIsUndoneToEachOldValue() {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.attribute", port);
		List<PGElement> ab = Arrays.asList(get(kernel, "A"), get(kernel, "B"));
		// Colour 7 is set on both A and B in one step, and the undo gives each its own old colour,
		// 3 and 5.
		assertTrue(SetAttribute.set(kernel, ab, ElementAttributes.color, 7));
		assertEquals(7, ab.get(0).appearance.color);
		assertEquals(7, ab.get(1).appearance.color);

		assertTrue(kernel.commandQueue.undo());
		assertEquals(3, ab.get(0).appearance.color);
		assertEquals(5, ab.get(1).appearance.color);

		assertTrue(kernel.commandQueue.redo());
		assertEquals(7, ab.get(0).appearance.color);
		assertEquals(7, ab.get(1).appearance.color);
		kernel.dispose();
	}

	@Test
	void aValueOutsideTheAttributesRangeIsNotSet() throws Exception {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.range", port);
		PGElement a = get(kernel, "A");
		ArrayList targets = ElementAttributes.of(Arrays.asList(a));
		// The action itself refuses size 99, returns false and leaves the size at 3.
		assertFalse(new SetAttributeAction(targets, 99, ElementAttributes.size).execute());
		assertEquals(3, a.appearance.size);
		// Size 0 is refused through SetAttribute.set as well, and no undo step is recorded.
		assertFalse(SetAttribute.set(kernel, Arrays.asList(a), ElementAttributes.size, 0));
		assertFalse(kernel.commandQueue.canUndo());

		ElementAttributes node = new ElementAttributes(a);
		// An element's ElementAttributes has no background attribute, so evaluateInto throws.
		assertThrows(UnsupportedAttributeException.class,
				() -> node.evaluateInto(kernel.palette.backgroundAttribute, new IntAttributeValue(1)));
		// loadAttribute parses the string "6" for the attribute named size, and readAttribute
		// gives back 6.
		AttributeAccessor.loadAttribute(node, "size", "6");
		assertEquals(6, AttributeAccessor.readAttribute(node, "size"));
		kernel.dispose();
	}

	@Test
	void newWorkEmptiesTheRedoListAndAnEmptyHistoryUndoesNothing() {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.rules", port);
		// With an empty history, both undo and redo return false.
		assertFalse(kernel.commandQueue.undo());
		assertFalse(kernel.commandQueue.redo());
		// a commit with nothing recorded is no step
		kernel.commandQueue.commit(null);
		assertFalse(kernel.commandQueue.canUndo());

		get(kernel, "M").selected = true;
		kernel.deleteSelection();
		// Undoing the delete of M makes it redoable, and the next delete, of a, is new work that
		// empties the redo list.
		assertTrue(kernel.commandQueue.undo());
		assertTrue(kernel.commandQueue.canRedo());
		get(kernel, "a").selected = true;
		kernel.deleteSelection();
		assertFalse(kernel.commandQueue.canRedo());
		kernel.dispose();
	}

	@Test
	void anOpenedFileIsNoAdditionToUndo() throws Exception {
		EuclideanPort[] port = new EuclideanPort[1];
		ElementFactory kernel = kernel("undo.open", port);
		File file = File.createTempFile("undo", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), TEXT.getBytes("UTF-8"));
		SceneReader.load(kernel, file);
		kernel.commandQueue.commit(null);
		// Loading the same text through a file and committing records no step, and the list holds
		// the five elements once, in file order.
		assertFalse(kernel.commandQueue.canUndo());
		assertEquals(Arrays.asList("A", "B", "C", "a", "M"), names(kernel));
		kernel.dispose();
	}
}
