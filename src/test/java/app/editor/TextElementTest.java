/*
 * Checks texts shown in a 600 × 450 EuclideanPort. read adds the free points A, B and C, reads the
 * extra scene text, requires that the reader reported no errors, and paints once. One test follows
 * a distance text and an angle text and their label positions as C moves. The other places an
 * editable text, drags it, gives it a new label and checks what is saved.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Texts, value texts and their views in a Euclidean port, read from a construction file. */
class TextElementTest {

	/**
	 * Each test gets a fresh kernel and port, and close disposes the kernel after the test.
	 */
	private final ElementFactory kernel = ElementFactory.getKernel("texts");

	private final EuclideanPort port = new EuclideanPort(kernel);

	@AfterEach
	void close() {
		kernel.dispose();
	}

	/** Reads the construction, shows it in the port (600 x 450, 25 pixels a unit, origin in the middle) and paints it. */
	private void read(String construction) {
		kernel.addPort(port);
		// At 600 × 450 the origin falls at screen point 300, 225, which the position checks below
		// count from.
		port.setSize(600, 450);
		SceneReader reader = new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"C\"); setPosition(0.0, 3.0, 1.0); }" + construction);
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		// Labels and positions are read after a paint, so any later change needs a rebuild and
		// another paint before it shows.
		paint();
	}

	private void paint() {
		port.paint(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	private <T> T element(String name, Class<T> type) {
		return type.cast(kernel.scene.elementList.find(name));
	}

	@Test
	void valueTextsShowADistanceAndAnAngleFormattedByTheRenderer() {
		read(" algorithm Distance(B, C) { setName(\"d\"); } algorithm AngleValue(B, A, C) { }");
		DistanceDescriptor d = element("d", DistanceDescriptor.class);
		// The angle text has no name in the scene, so it is found under the Greek alpha.
		AlphaElement alpha = element("\u03b1", AlphaElement.class);
		assertEquals("dist(B, C) = 5", d.formatWith(kernel.evalContext));
		// The angle B, A, C lies between the x and y directions from A, so 90 degrees; B (4,0) and
		// C (0,3) are 5 apart.
		assertEquals("\u03b1 = 90\u00b0", alpha.formatWith(kernel.evalContext));
		assertEquals(5.0, ((Complex) d.getValue()).re, 1e-12);
		// the views: the distance's text between the points, the angle's text with the angle sign
		ElementDecoration dv = (ElementDecoration) port.getView(d);
		// The distance text sits at the midpoint of B and C, (2, 1.5): x = 300 + 2·25 plus the
		// margin, and y = 225 − 1.5·25 = 187.5, since screen y points down.
		assertEquals(300 + 2 * 25 + ElementDecoration.MARGIN, dv.point.getX());
		assertEquals(225 - 1.5 * 25, dv.point.getY(), 1);
		assertEquals("dist(B, C) = 5", dv.point.getLabel());
		LabelDecoration av = (LabelDecoration) port.getView(alpha);
		// The angle's label is drawn 5 pixels left of its anchor and 7 pixels above it.
		assertEquals(av.anchorX - 5, av.labelX);
		assertEquals(av.anchorY - 7, av.labelY);

		element("C", PointNode.class).moveTo(new Vec(0, 4, 1));
		kernel.scene.rebuild();
		paint();
		// With C at (0, 4) the distance is √(16 + 16) ≈ 5.657, shown as 5.66.
		assertEquals("dist(B, C) = 5.66", dv.point.getLabel());
	}

	@Test
	void aTextIsShownWherePlacedAndDraggedAndItsLabelSetterChangesIt() {
		read(" algorithm EditableText() { setName(\"t\"); setPosition(-2.0, 1.0, 1.0); setText(\"A at @%A, $x^2$\"); }");
		TextLabel2 t = element("t", TextLabel2.class);
		ElementDecoration view = (ElementDecoration) port.getView(t);
		assertEquals(t, ((LabeledElement) t).view.element);
		// @%A is replaced by A's value [0, 0], while $x^2$ is kept as written.
		assertEquals("A at [0, 0], $x^2$", view.point.getLabel());
		// The text is placed at (-2, 1): x = 300 − 2·25 = 250, plus the margin.
		assertEquals(250 + ElementDecoration.MARGIN, view.point.getX());
		// Screen y 198 lies within the text near its line at 225 − 25 = 200, while y 240 lies
		// below it.
		assertTrue(view.hitTest(262, 198) && !view.hitTest(262, 240));

		// dragging moves the text's free position
		view.startDrag(262, 198);
		// A drag of 25 pixels right and down is one unit each way, taking the position from (-2,
		// 1) to (-1, 0).
		view.drag(287, 223);
		assertEquals("[-1,0]", new Vec(t.position).normalizeThird().formatShort());

		// The new label refers to B, which becomes the text's first parent; @%B shows B's value
		// [4, 0].
		new LabelSetter(t).setLabel("B at @%B");
		assertEquals("B at [4, 0]", view.point.getLabel());
		assertEquals(element("B", PointNode.class), t.getParents()[0]);
		t.setWidth(new Complex(150));
		assertEquals(150, t.width);

		// The saved text keeps the raw @%B reference and the width 150.
		String saved = SceneReaderTest.saved(kernel);
		assertTrue(saved.contains("setText(\"B at @%B\");") && saved.contains("setWidth(150);"), saved);
		// an element that shows no text of its own has no label to set
		assertThrows(ClassCastException.class, () -> new LabelSetter(element("A", PointNode.class)));
	}
}
