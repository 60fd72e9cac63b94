/*
 * Writes kernels through Save.write and reads them back through SceneReader, checking that
 * colours, port scale, element state, arrows, scripts, loaded toolbars and the file name come
 * back. Opening through the Load action must reset the colour table, and reading must report each
 * bad line with its number and go on with the rest. The saved helper is also used by the physics
 * tests to compare written text.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.actions.Save;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving and opening construction files. */
class SceneReaderTest {

	/**
	 * The PrintWriter is flushed before the StringWriter is read, so the returned string holds
	 * everything Save.write wrote.
	 */
	static String saved(ElementFactory kernel) {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		Save.write(kernel, pw);
		pw.flush();
		return out.toString();
	}

	@Test
	void aSavedConstructionOpensAgainAsSaved(@TempDir Path dir) throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("save");
		EuclideanPort port = new EuclideanPort(kernel);
		kernel.addPort(port);
		// A port with scale 40 is added so the written file carries a scale, checked as 40.0 after
		// opening.
		port.setScale(40);
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(1.0, 2.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(3.0, 2.0, 1.0); } algorithm SegmentPP(A, B) { setName(\"s\"); setArrow(1); }"
				+ " algorithm PointOnLine(s) { setName(\"P\"); setProperty(\"TYPE\", 1); setProperty(\"RATIO\", 0.25); }"
				+ " kernel.setBackgroundColor(1,2,3); kernel.setColor(4,5,6,7); kernel.setAcc(2); kernel.setSpeed(1.5);"
				+ " kernel.newScript(\"Draw\",\"\"); kernel.appendScript(\"x = \\\"q\\\"\"); kernel.endScript();"
				+ " kernel.loadToolbar(0,\"Mine\",\"modes.Move()\");").read();
		// a loaded toolbar is written back with its tools, and is shown with them
		StringWriter toolbar = new StringWriter();
		// The autoflush PrintWriter pushes each written line into the StringWriter. The toolbar
		// script must begin with the loadToolbar call exactly as it was read.
		ToolbarBuilder.writeToolbarScript(new PrintWriter(toolbar, true), "top", "loaded.0", kernel);
		assertTrue(toolbar.toString().startsWith("kernel.loadToolbar(0,\"Mine\",\"modes.Move()\");"), toolbar.toString());
		ApplicationWindowState state = new ApplicationWindowState();
		state.setHost(kernel);
		state.setKernel(port);
		kernel.setToolbarId("top", "loaded.0", false);
		// After the ids select loaded.0 for top, the built toolbar holds one component, matching
		// the single tool modes.Move().
		assertEquals(1, ((java.awt.Container) ToolbarBuilder.buildToolbar("top", state)).getComponentCount());
		File file = dir.resolve("c.txt").toFile();
		Save.write(kernel, file);

		ElementFactory other = ElementFactory.getKernel("open");
		EuclideanPort otherPort = new EuclideanPort(other);
		other.addPort(otherPort);
		// load returns the reader's errors instead of throwing, so an empty list means every line
		// was taken.
		List<String> errors = SceneReader.load(other, file);
		assertTrue(errors.isEmpty(), errors.toString());
		assertEquals(new Color(1, 2, 3), other.palette.getBackground());
		// setColor(4,5,6,7) sets table entry 4 to the colour (5, 6, 7).
		assertEquals(new Color(5, 6, 7), other.palette.colorTable[4]);
		assertEquals(40.0, otherPort.scale);
		// Elements keep their file order A, B, s, P, so index 3 is P. It lies at A + 0.25 * (B -
		// A) = (1 + 0.5, 2) = (1.5, 2).
		assertEquals("[1.5, 2]", ((PointNode) other.scene.elementList.get(3)).stringValue());
		assertTrue(((Edge) other.scene.elementList.get(2)).arrow != null);
		assertEquals("x = \"q\"", ((ScriptEntry) other.getAssignments().getScripts("Draw").get(0)).source.trim());
		// Writing the opened kernel again gives exactly the file's text.
		assertEquals(new String(Files.readAllBytes(file.toPath())), saved(other));
		assertEquals("c.txt", other.getFileName());
		kernel.dispose();
		other.dispose();
	}

	@Test
	void openStartsFromTheDefaultColours(@TempDir Path dir) throws Exception {
		File file = dir.resolve("plain.txt").toFile();
		ElementFactory plain = ElementFactory.getKernel("plain");
		Save.write(plain, file);
		plain.dispose();
		ElementFactory kernel = ElementFactory.getKernel("recoloured");
		new SceneReader(kernel, "kernel.setColor(3,255,0,255);").read();
		// The Load action blocks while its file chooser is shown, so it runs on its own thread
		// while this one finds the chooser and answers it.
		Thread open = new Thread(() -> kernel.menus.getAction("actions.Load()").actionPerformed(null));
		open.start();
		JFileChooser chooser = null;
		// Polls every 50 ms with no timeout until some window holds a showing JFileChooser.
		while (chooser == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				for (Component c : ElementFactoryTest.all(w, new ArrayList<Component>())) {
					chooser = c instanceof JFileChooser && c.isShowing() ? (JFileChooser) c : chooser;
				}
			}
		}
		JFileChooser shown = chooser;
		// Choosing the file is done on the Swing event thread with invokeAndWait. join then waits
		// for the action to finish reading.
		SwingUtilities.invokeAndWait(() -> { shown.setSelectedFile(file); shown.approveSelection(); });
		open.join();
		assertEquals("plain.txt", kernel.getFileName());
		assertEquals(ColorScheme.palette[3], kernel.palette.colorTable[3]);
		kernel.dispose();
	}

	@Test
	void mistakesAreReportedWithTheirLineAndTheRestIsRead() {
		ElementFactory kernel = ElementFactory.getKernel("mistakes");
		SceneReader reader = new SceneReader(kernel, "// comment\nkernel.frobnicate(1);\nkernel.setSpeed(\"fast\");\n"
				+ "widget Foo() { }\nport NoSuchPort() { }\n"
				+ "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); } algorithm FreePoint() { setName(\"B\"); setPosition(1.0, 0.0, 1.0); }\n"
				+ "algorithm TrMoebius(A, B) { }\nalgorithm PolygonMP(A, B) { setSides(0); }\nalgorithm TrRotationPNumb(A, B) { }\n"
				+ "kernel.setBackgroundColor(9,8,7);\nkernel.setColor(1,2;\n");
		reader.read();
		assertEquals(8, reader.errors.size(), reader.errors.toString());
		assertTrue(reader.errors.get(0).startsWith("line 2: unknown command frobnicate/1"), reader.errors.get(0));
		assertTrue(reader.errors.get(1).startsWith("line 3:"));
		assertTrue(reader.errors.get(2).contains("widget"));
		assertTrue(reader.errors.get(3).contains("NoSuchPort"));
		// steps that fail on their inputs or settings
		for (int i = 4; i < 7; i++) {
			assertTrue(reader.errors.get(i).startsWith("line " + (i + 3) + ":"), reader.errors.get(i));
		}
		assertTrue(reader.errors.get(7).startsWith("line 11:"));
		assertEquals(new Color(9, 8, 7), kernel.palette.getBackground());
		kernel.dispose();
	}
}
