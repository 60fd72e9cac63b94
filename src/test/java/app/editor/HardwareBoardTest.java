/*
 * Tests the hardware board on a kernel named "hardware", disposed after each test. SceneReader
 * parses "hardware { ... }" blocks into registry items and into nets keyed by id, and the saved
 * text is read back into a second kernel. GateBlock snaps to the grid and numbers its copies.
 * DrawingCanvas is driven by synthetic mouse events to pick palette tools, place, wire and copy
 * blocks, and Palette.build is shown leaving out a tool name it cannot find.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.hardware.Gate;
import de.telnetec.hardware.GateBlock;
import de.telnetec.hardware.Switch;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The board of hardware blocks: palettes, placing, wiring, copying, saving. */
class HardwareBoardTest {

	private final ElementFactory kernel = ElementFactory.getKernel("hardware");

	@AfterEach
	void dispose() {
		kernel.dispose();
	}

	/**
	 * The panel's output 0 and the gate's input 0 both use id 1, so reading this text should
	 * produce a single net joining them.
	 */
	private static final String BOARD = "hardware { PanelBlock(); setxPos(150); setyPos(150); setOutId(0,1); }"
			+ " hardware { GateBlock(); setxPos(300); setyPos(150); setInId(0,1); }";

	@Test
	void blocksAreReadWiredAndSavedAgain() {
		SceneReader reader = new SceneReader(kernel, BOARD);
		reader.read();
		// The error list is passed as the failure message, so a failed read shows what went wrong.
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		Vector items = kernel.registry.items;
		assertEquals(2, items.size());
		ElementBase gate = (ElementBase) items.get(1);
		assertEquals(300, gate.getX());
		// The secondary map is keyed by id, and net 1 holds two entries, one for each connector
		// that uses that id.
		Vector net = (Vector) kernel.registry.getSecondaryMap().get(1);
		assertEquals(2, net.size());
		// The gate's input 0, which is wired into net 1, reports its style as on.
		assertTrue(((Connector) gate.inputs.get(0)).getStyle().isOn());
		String saved = SceneReaderTest.saved(kernel);
		// The saved form puts one setter per line, indented by three spaces, with the closing
		// brace on a line of its own.
		assertTrue(saved.contains("hardware { GateBlock();\n   setxPos(300);\n   setyPos(150);\n   setInId(0,1);\n   }"), saved);

		// A second kernel under another name reads the saved text into an empty registry. The
		// finally block disposes it even if an assertion fails.
		ElementFactory other = ElementFactory.getKernel("hardware2");
		try {
			SceneReader again = new SceneReader(other, saved);
			again.read();
			assertEquals(2, other.registry.items.size());
			// After the round trip the two blocks still share one net.
			assertEquals(1, other.registry.getSecondaryMap().size());
		} finally {
			other.dispose();
		}
	}

	@Test
	void anUnknownBlockIsReportedAndSkipped() {
		// The unknown block comes first, yet it yields only one error and both valid blocks are
		// still read, so reading goes on past it.
		SceneReader reader = new SceneReader(kernel, "hardware { Nothing(); setxPos(1); } " + BOARD);
		reader.read();
		assertEquals(1, reader.errors.size());
		assertEquals(2, kernel.registry.items.size());
	}

	@Test
	void placesSnapToTheGridAndCopiesAreNumbered() {
		GateBlock b = new GateBlock();
		b.onInit();
		// The position (22, 8) lands on the grid point (15, 15).
		b.setSnappedPosition(22, 8);
		assertEquals(15, b.getX());
		assertEquals(15, b.getY());
		ElementBase c1 = b.copy(), c2 = b.copy();
		// Copies are labelled by count, in the order they are made, starting from 0.
		assertEquals("Gate0", c1.getLabel());
		assertEquals("Gate1", c2.getLabel());
		assertEquals(b.inputs.size(), c1.inputs.size());
		// Each copy gets connector objects of its own rather than sharing the original's.
		assertNotSame(b.inputs.get(0), c1.inputs.get(0));
		assertEquals(c1, c1.hitTest(20, 20));
		// A hit inside the block's body returns the block, while a hit on its first input, at (22,
		// 30), returns that connector.
		assertEquals(c1.inputs.get(0), c1.hitTest(15 + 7, 15 + 15));
	}

	private void press(DrawingCanvas canvas, int x, int y, int modifiers, int clicks) {
		// Presses and releases at the same point. The press uses button 3 only when the
		// right-button mask is given, otherwise button 1. The release always carries no modifiers
		// and button 1.
		canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, modifiers, x, y, clicks, false,
				modifiers == InputEvent.BUTTON3_DOWN_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	@Test
	void theBoardPlacesToolsByTabWiresAndCopies() {
		DrawingCanvas canvas = new DrawingCanvas(kernel);
		assertEquals(2, canvas.palettes.size());
		Palette panels = (Palette) canvas.palettes.get(0), switches = (Palette) canvas.palettes.get(1);
		assertTrue(panels.open);
		assertTrue(panels.tools.get(1) instanceof Gate);
		ToolIcon gate = (ToolIcon) panels.tools.get(1);
		// The first click picks the gate tool and the second places it: a click at (200, 200) puts
		// the block at (195, 195).
		press(canvas, gate.getLeft() + 5, gate.getTop() + 5, InputEvent.BUTTON1_DOWN_MASK, 1);
		press(canvas, 200, 200, InputEvent.BUTTON1_DOWN_MASK, 1);
		List items = kernel.registry.items;
		assertEquals(1, items.size());
		assertEquals(new java.awt.Point(195, 195), new java.awt.Point(((ElementBase) items.get(0)).getX(), ((ElementBase) items.get(0)).getY()));
		// Clicking again on the spot of the placed block adds nothing.
		press(canvas, 200, 200, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertEquals(1, items.size());

		// A click on the switches tab, at its groupX and y 10, opens that palette and closes the
		// panels palette.
		press(canvas, switches.groupX + 10, 10, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertTrue(switches.open);
		assertFalse(panels.open);
		Switch sw = (Switch) switches.tools.get(0);
		// A double click locks the switch tool, so the next two clicks each place a switch, taking
		// the count from 1 to 3.
		press(canvas, sw.getLeft() + 5, sw.getTop() + 5, InputEvent.BUTTON1_DOWN_MASK, 2);
		assertTrue(sw.locked);
		press(canvas, 300, 300, InputEvent.BUTTON1_DOWN_MASK, 1);
		press(canvas, 400, 300, InputEvent.BUTTON1_DOWN_MASK, 1);
		assertEquals(3, items.size());

		ElementBase placedGate = (ElementBase) items.get(0), placedSwitch = (ElementBase) items.get(1);
		Connector out = (Connector) placedSwitch.outputs.get(0), in = (Connector) placedGate.inputs.get(0);
		// A drag from the switch's output to the gate's input, pressed on one and released on the
		// other, gives both the same non-zero id.
		canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, out.getX(), out.getY(), 1, false, MouseEvent.BUTTON1));
		canvas.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, in.getX(), in.getY(), 1, false, MouseEvent.BUTTON1));
		assertTrue(out.getId() != 0);
		assertEquals(out.getId(), in.getId());

		// A right click on the placed gate adds a copy 15 pixels to its right.
		press(canvas, placedGate.getX() + 20, placedGate.getY() + 20, InputEvent.BUTTON3_DOWN_MASK, 1);
		assertEquals(4, items.size());
		assertEquals(placedGate.getX() + 15, ((ElementBase) items.get(3)).getX());
	}

	@Test
	void aToolThatIsNotThereIsLeftOut() {
		Palette p = new Palette();
		// Three names are given and one is unknown, so two tools result; the values for groupX
		// (152) and the first tool's left edge (-300) are pinned as computed.
		Vector tools = p.build(null, kernel, new String[] { "Panel", "NoSuchTool", "Gate" }, "T", 2);
		assertEquals(2, tools.size());
		assertEquals(152, p.groupX);
		assertEquals(-300, ((ToolIcon) tools.get(0)).getLeft());
	}
}
