package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.geometry.PGElement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class UndoManagerTest {

	/** A construction step with the given inputs and one new output element. */
	static class Step extends Operation {

		public void initialize() {
			outputs = new PGElement[] { new PGElement() };
		}

		public void compute() {
		}
	}

	private static PGElement add(ElementFactory kernel, String name, PGElement... inputs) {
		PGElement e = kernel.applyOperation(new Step(), inputs, true);
		e.name = name;
		return e;
	}

	private static String dump(UndoManager undo) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			undo.dump();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	void undoRunsThePushedCommandAndMovesItsInverseToRedo() {
		ElementFactory kernel = ElementFactory.getKernel("UndoManagerTest.push");
		UndoManager undo = kernel.commandQueue;
		PGElement a = new PGElement();
		a.operation = new Step();
		assertFalse(undo.canUndo());

		undo.push(new DeleteAction(kernel, new Vector(Arrays.asList(a)), new Vector(Arrays.asList("A"))));
		assertTrue(undo.canUndo());

		assertTrue(undo.undo());
		assertEquals("A", a.name);
		assertTrue(kernel.scene.elementList.contains(a));
		assertFalse(undo.canUndo());
		assertFalse(undo.undo());
		String lists = dump(undo);
		assertTrue(lists.contains("undos = Undos=<>"), lists);
		assertTrue(lists.contains("redos = Redos=<Removed: [A]>"), lists);
	}

	@Test
	void undoingADeletionRestoresTheElementsAndTheirDependents() {
		ElementFactory kernel = ElementFactory.getKernel("UndoManagerTest.delete");
		PGElement p = add(kernel, "P");
		PGElement q = add(kernel, "Q", p);
		PGElement r = add(kernel, "R");

		// Deleting P takes Q, which is computed from P, with it.
		assertFalse(kernel.deleteElements(new Vector(Arrays.asList(p))));
		assertEquals(Arrays.asList(r), kernel.scene.elementList);
		assertFalse(p.isActive());

		assertTrue(kernel.commandQueue.undo());
		assertEquals(Arrays.asList(r, p, q), kernel.scene.elementList);
		assertEquals("P", p.name);
		assertEquals("Q", q.name);
		assertTrue(p.isActive());
		assertFalse(kernel.commandQueue.canUndo());
	}
}
