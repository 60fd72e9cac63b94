/*
 * Tests the kernel ElementFactory around the start of the program: Main opening its window, the
 * palette reaching a painted view, the ticker driving animations, menu attributes read and written
 * by id, and kernels shared by id among applets. The start test finds the window's parts by
 * walking its components with all. It reaches the kernel Main uses by asking getKernel for the id
 * "main", because one id gives the same instance on each call.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.Main;
import de.telnetec.math.Complex;
import de.telnetec.modes.Move;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The start of the program and the kernel's jobs around it. */
class ElementFactoryTest {

	/**
	 * Collects every descendant depth first, each container before its children.
	 */
	static List<Component> all(java.awt.Container c, List<Component> into) {
		for (Component child : c.getComponents()) {
			into.add(child);
			if (child instanceof java.awt.Container) {
				all((java.awt.Container) child, into);
			}
		}
		return into;
	}

	@Test
	void startOpensWindowWithToolbarAndEuclideanViewInMoveMode() throws Exception {
		Main.main(new String[0]);
		JFrame frame = null;
		// Polls up to 100 times at 50 ms, so for about 5 seconds, until a visible JFrame appears.
		for (int i = 0; i < 100 && frame == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames()) {
				if (f.isVisible() && f instanceof JFrame) {
					frame = (JFrame) f;
				}
			}
		}
		assertTrue(frame != null, "no window opened");
		List<Component> parts = all(frame.getContentPane(), new ArrayList<Component>());
		assertTrue(parts.stream().anyMatch(c -> c instanceof EuclideanPort));
		ElementFactory kernel = ElementFactory.getKernel("main");
		assertTrue(kernel.modeSetting.getValue() instanceof Move);
		ToolItem move = (ToolItem) parts.stream().filter(c -> c instanceof ToolItem && "Move".equals(((ToolItem) c).getToolTipText())).findFirst().get();
		// Clearing the mode first shows that the Move button, and not the start, sets it again.
		kernel.modeSetting.setValue(null);
		SwingUtilities.invokeAndWait(move::doClick);
		assertTrue(kernel.modeSetting.getValue() instanceof Move);
		kernel.showStatus2("hello");
		// The empty task lets the status text reach its label on the event thread before the
		// search.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(parts.stream().anyMatch(c -> c instanceof JLabel && "hello".equals(((JLabel) c).getText())));
	}

	@Test
	void coloursReachTheViewAndCanBeChanged() {
		ElementFactory kernel = ElementFactory.getKernel("colours");
		EuclideanPort port = new EuclideanPort(kernel);
		port.setSize(40, 30);
		kernel.setBackgroundColor(new Complex(10), new Complex(20), new Complex(30));
		// The first argument is the table index and the other three are red, green and blue, so
		// index 3 becomes (1, 2, 3).
		kernel.setColor(new Complex(3), new Complex(1), new Complex(2), new Complex(3));
		assertEquals(new Color(1, 2, 3), kernel.palette.colorTable[3]);
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		port.paint(image.getGraphics());
		// The centre pixel of the 40 x 30 image, (20, 15), shows the background set above.
		assertEquals(new Color(10, 20, 30).getRGB(), image.getRGB(20, 15));
		kernel.dispose();
	}

	@Test
	void tickerStepsEvery20msWhilePlaying() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("ticker");
		int[] steps = new int[1];
		kernel.ticker.addAnimation(new AnimatedPG() {
			public void advance(double speed, ElementFactory k, double timeslice) {
				steps[0]++;
			}

			public void applyTo(ElementFactory k) {
			}

			public void finish() {
			}
		});
		// With state 0 the ticker plays, and with state 2 it stops.
		kernel.ticker.animationState.setValue(0);
		Thread.sleep(300);
		kernel.ticker.animationState.setValue(2);
		int played = steps[0];
		// At one step per 20 ms, 300 ms give about 15 steps; the range 5 to 20 allows for timer
		// jitter.
		assertTrue(played >= 5 && played <= 20, "steps: " + played);
		Thread.sleep(100);
		// No step comes in the 100 ms after stopping.
		assertEquals(played, steps[0]);
		kernel.dispose();
	}

	@Test
	void menuAttributesReadAndSet() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("menus");
		assertEquals("Move", kernel.evaluate(ElementFactory.modeMenu, null));
		kernel.secondaryMode.setValue(null);
		kernel.evaluateInto(ElementFactory.altModeMenu, new EnumerationValue("Move"));
		assertTrue(kernel.secondaryMode.getValue() instanceof Move);
		assertEquals("locale.en", kernel.evaluate(new EnumerationType(11, 1, 0, 162, new String[0]), null));
		// The menu set named default.menu is stored without its .menu ending.
		kernel.evaluateInto(ElementFactory.menuSetMenu, new EnumerationValue("default.menu"));
		assertEquals("default", Settings.get("cinderella.menuname"));
		// The algorithm menu reads as an empty text, while an unknown id such as 999 throws.
		assertEquals("", kernel.evaluate(ElementFactory.algorithmMenu, null));
		assertThrows(UnsupportedAttributeException.class, () -> kernel.evaluate(new EnumerationType(11, 1, 0, 999, new String[0]), null));
		kernel.dispose();
	}

	@Test
	void kernelsByIdAreSharedUntilTheLastAppletLeaves() {
		ElementFactory a = ElementFactory.getKernel("shared");
		assertSame(a, ElementFactory.getKernel("shared"));
		assertNotSame(a, ElementFactory.getKernel("other"));
		CindyApplet first = new CindyApplet(), second = new CindyApplet();
		a.addApplet(first);
		a.addApplet(second);
		// removeApplet reports false while another applet still uses the kernel. It reports true
		// for the last applet, which also takes the kernel out of kernels under its id.
		assertFalse(a.removeApplet(first));
		assertTrue(ElementFactory.kernels.containsKey("shared"));
		assertTrue(a.removeApplet(second));
		assertFalse(ElementFactory.kernels.containsKey("shared"));
		// The kernel made under "other" is disposed so it does not outlive the test.
		ElementFactory.getKernel("other").dispose();
	}
}
