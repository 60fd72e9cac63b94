package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.ports.EuclideanPort;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The physics meter: its formulas are evaluated on every frame and shown in the
 * oscilloscope; as a floating panel it docks at the edges of its view (SnapBehavior).
 */
class PhysMeterTest {

	/** Runs frames of the ticker as if playing (the ticker's own timer is not started). */
	static void frames(ElementFactory kernel, int n) {
		kernel.ticker.animationState.value = 0;
		kernel.viewPort.activate();
		for (int i = 0; i < n; i++) {
			kernel.ticker.runFrame();
		}
		kernel.ticker.animationState.value = 1;
	}

	@Test
	void theFormulasAreSampledOnEveryFrame() {
		ElementFactory kernel = PhysicsWorldTest.load("PhysMeterTest.sample", PhysicsWorldTest.MASSES
				+ "kernel.showMeter(\"energy()\", \"length(allmasses())\", \"\");\n");
		PhysMeterPanel meter = kernel.selectionState;
		assertNotNull(meter);
		assertEquals("energy()", meter.xFormulaField.getText());
		assertNull(meter.formula3);
		PhysMeterPanel.meterModel.clear();
		frames(kernel, 4);
		double[][] samples = PhysMeterPanel.meterModel.getSamples();
		assertEquals(4, samples.length);
		// Kinetic energy of the masses (2 and 1 of velocity) and their number; z has no formula.
		assertEquals(2.5, samples[3][0], 1e-9);
		assertEquals(3, samples[3][1]);
		assertEquals(0, samples[3][2]);

		// A formula typed into a field is taken with Enter.
		meter.zFormulaField.setText("2 * energy()");
		meter.actionPerformed(new ActionEvent(meter.zFormulaField, ActionEvent.ACTION_PERFORMED, ""));
		frames(kernel, 1);
		assertEquals(5, PhysMeterPanel.meterModel.getSamples()[4][2], 1e-9);

		// The oscilloscope draws the channels; Clear empties it; the options set its display.
		OscilloscopeView view = new OscilloscopeView(PhysMeterPanel.meterModel);
		view.setSize(100, 50);
		BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		boolean drawn = false;
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 50; y++) {
				int rgb = image.getRGB(x, y);
				drawn |= rgb == 0xff00ff00 || rgb == 0xffffff00 || rgb == 0xff00ffff;
			}
		}
		assertTrue(drawn);
		meter.typeOption1.setSelected(true);
		assertEquals(1, PhysMeterPanel.meterModel.getType());
		meter.actionPerformed(new ActionEvent(meter.clearButton, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(0, PhysMeterPanel.meterModel.getSamples().length);

		// Saved with the world, the meter opens again with its formulas.
		String text = SceneReaderTest.saved(kernel);
		assertTrue(text.contains("kernel.showMeter(\"energy()\",\"length(allmasses())\",\"2 * energy()\");"), text);
		kernel.dispose();
	}

	@Test
	void aFloatingPanelDocksNearTheEdgesOfItsView() {
		ElementFactory kernel = ElementFactory.getKernel("PhysMeterTest.dock");
		EuclideanPort port = new EuclideanPort(kernel);
		port.setSize(600, 400);
		AbstractDockablePG dockable = new AbstractDockablePG(kernel);
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(100, 50));
		DockHandle handle = new DockHandle(port, dockable, SnapBehavior.getInstance(), "panel", panel, 0, 0);
		assertSame(dockable, handle.getDockable());

		// Near the left edge: the top left corner, 10 pixels in, y on the 20 pixel grid.
		handle.drop(12, 97);
		assertEquals(2, dockable.getCorner());
		assertEquals(10, handle.position.x);
		assertEquals(100, handle.position.y);

		// Near the right edge, low down: the bottom right corner, measured from there.
		handle.drop(550, 300);
		assertEquals(5, dockable.getCorner());
		int width = handle.getDockWidth();
		assertEquals(600 - width - 10, handle.position.x);
		assertEquals(320, handle.position.y);
		// The port grows: the panel keeps to its corner.
		port.setSize(800, 600);
		handle.place();
		assertEquals(800 - width - 10, handle.position.x);
		assertEquals(520, handle.position.y);

		// In the middle it does not dock and stays where it was put.
		handle.drop(300, 150);
		assertEquals(0, dockable.getCorner());
		assertEquals(300, handle.position.x);
		assertEquals(150, handle.position.y);
		kernel.dispose();
	}
}
