package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.telnetec.ports.EuclideanPort;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** Replaying a recorded capture drags what it recorded; a file without a capture is refused. */
class CaptureReplayerTest {

	static String mouse(String type, int x, long when, int id) {
		return "type=" + type + ";mode=modes.Move();port=0;x=" + x + ";y=225;clickcount=1;popuptrigger=false;modifiers=16;when="
				+ when + ";id=" + id + ";xr=0;xi=0;yr=0;yi=0;zr=1;zi=0\n";
	}

	@Test
	void aCaptureDragsAFreePointAndGoesOnWithoutSound() throws Exception {
		ElementFactory kernel = ElementFactory.getKernel("capture");
		EuclideanPort port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }").read();
		javax.swing.SwingUtilities.invokeAndWait(() -> port.paint(new java.awt.image.BufferedImage(600, 450, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()));
		CaptureReplayer replayer = new CaptureReplayer(kernel, port, 0, 50);
		replayer.loadEvents(port, new BufferedReader(new StringReader("//Port\nwidth=600;height=450;mesh=false;axes=false;snap=false;scale=25;originx=300;originy=225;deltaFactor=1\n//Capture\n"
				+ mouse("pressed", 300, 1000, 501) + "type=sound;filename=nosound.wav;when=1010\n" + mouse("dragged", 325, 1020, 506)
				+ "type=soundstop;when=1030\n" + mouse("dragged", 350, 1040, 506)
				+ mouse("released", 350, 1060, 502) + "//Script\n")));
		Thread replay = new Thread(replayer);
		replay.start();
		Thread.sleep(100);
		replayer.resume();
		replay.join(5000);
		Thread.sleep(300);
		assertEquals("[2, 0]", ((PointNode) kernel.scene.elementList.get(0)).stringValue());
		kernel.dispose();
	}

	@Test
	void aFileWithoutCaptureIsRefused() {
		ElementFactory kernel = ElementFactory.getKernel("nocapture");
		EuclideanPort port = new EuclideanPort(kernel);
		CaptureReplayer replayer = new CaptureReplayer(kernel, port, 0, 50);
		assertThrows(IllegalArgumentException.class,
				() -> replayer.loadEvents(port, new BufferedReader(new StringReader("//Port\nwidth=600;height=450;mesh=false;axes=false;snap=false;scale=25;originx=300;originy=225;deltaFactor=1\n//Script\n"))));
		kernel.dispose();
	}
}
