/*
 * Feeds hand-written capture files through CaptureReplayer onto a Euclidean view that holds one
 * free point, then checks where the point ends up and what the timecode display shows. mouse
 * builds each capture line in the view's pixel coordinates. With SETTINGS the origin sits at pixel
 * (300, 225) and 25 pixels make one unit, so x = (pixel - 300) / 25. replay runs the replayer on
 * its own thread and then waits on the refresher before the test reads the scene.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.telnetec.ports.EuclideanPort;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Replaying a recorded capture drags what it recorded, with its view settings and timecode; a file without a capture is refused. */
class CaptureReplayerTest {

	/**
	 * A scale of 25 with the origin in the middle of the 600 x 450 view; mesh, axes and snap are
	 * off here, and the snap test turns them on.
	 */
	static final String SETTINGS = "width=600;height=450;mesh=false;axes=false;snap=false;scale=25;originx=300;originy=225;deltaFactor=1";

	static String mouse(String type, int x, long when, int id) {
		// The ids 501, 502, 503 and 506 are the AWT mouse event ids for pressed, released, moved
		// and dragged, and y=225 keeps every event on the x-axis.
		return "type=" + type + ";mode=modes.Move();port=0;x=" + x + ";y=225;clickcount=1;popuptrigger=false;modifiers=16;when="
				+ when + ";id=" + id + ";xr=0;xi=0;yr=0;yi=0;zr=1;zi=0\n";
	}

	/** A kernel with the free point A at the origin, shown in a 600 x 450 Euclidean view. */
	static EuclideanPort open(String id) throws Exception {
		ElementFactory kernel = ElementFactory.getKernel(id);
		EuclideanPort port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }").read();
		javax.swing.SwingUtilities.invokeAndWait(() -> port.paint(new java.awt.image.BufferedImage(600, 450, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics()));
		return port;
	}

	/** Replays the capture on the port, as the toolbar's Replay does, and waits until its events have run. */
	static void replay(EuclideanPort port, int maxDelay, String settings, String events) throws Exception {
		CaptureReplayer replayer = new CaptureReplayer(port.kernel, port, 0, maxDelay);
		replayer.loadEvents(port, new BufferedReader(new StringReader("//Port\n" + settings + "\n//Capture\n" + events + "//Script\n")));
		Thread replay = new Thread(replayer);
		replay.start();
		Thread.sleep(100);
		// The replay thread gets 100 ms to start before it is told to go on.
		replayer.resume();
		replay.join(5000);
		CountDownLatch done = new CountDownLatch(1);
		// The latch counts down only when the refresher reaches this task; the test waits up to 5
		// seconds for that.
		ElementFactory.refresher.submit(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	static String pointA(EuclideanPort port) {
		// Index 0 is A, the only element that open puts into the scene.
		return ((PointNode) port.kernel.scene.elementList.get(0)).stringValue();
	}

	@Test
	void aCaptureDragsAFreePointAndGoesOnWithoutSound() throws Exception {
		EuclideanPort port = open("capture");
		replay(port, 50, SETTINGS, mouse("pressed", 300, 1000, 501) + "type=sound;filename=nosound.wav;when=1010\n" + mouse("dragged", 325, 1020, 506)
				+ "type=soundstop;when=1030\n" + mouse("dragged", 350, 1040, 506) + mouse("released", 350, 1060, 502));
		// The drag ends at pixel 350, and (350 - 300) / 25 = 2; the sound and soundstop events in
		// between do not stop it.
		assertEquals("[2, 0]", pointA(port));
		port.kernel.dispose();
	}

	@Test
	void aCaptureWithSnapOnDragsOntoTheGrid() throws Exception {
		EuclideanPort port = open("snap");
		// Replacing every false with true switches mesh, axes and snap on.
		replay(port, 0, SETTINGS.replace("false", "true"), mouse("pressed", 300, 1000, 501) + mouse("dragged", 340, 1020, 506) + mouse("released", 340, 1040, 502));
		// 1.6 units to the right lands on 2
		assertEquals("[2, 0]", pointA(port));
		port.kernel.dispose();
	}

	@Test
	void theTimecodeShowsHoursMinutesSecondsAndFrames() throws Exception {
		EuclideanPort port = open("timecode");
		TimeDisplay[] shown = new TimeDisplay[1];
		// The listener keeps the TimeDisplay the replayer adds to the view, so its text can be
		// read after the replay.
		port.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				if (e.getChild() instanceof TimeDisplay) {
					shown[0] = (TimeDisplay) e.getChild();
				}
			}
		});
		replay(port, 0, SETTINGS, mouse("moved", 300, 1000, 503) + mouse("moved", 300, 62000, 503));
		// The two events lie 61000 ms apart, which is 0 hours, 1 minute, 1 second and 0 frames.
		assertEquals("0:01:01:00", shown[0].getText());
		replay(port, 0, SETTINGS, mouse("moved", 300, 1000, 503) + mouse("moved", 300, 1000 + 3725040, 503));
		// 3725040 ms is 3725 s, that is 1 h 2 min 5 s, and the 40 ms left over show as frame 1.
		assertEquals("1:02:05:01", shown[0].getText());
		port.kernel.dispose();
	}

	@Test
	void aFileWithoutCaptureIsRefused() {
		ElementFactory kernel = ElementFactory.getKernel("nocapture");
		EuclideanPort port = new EuclideanPort(kernel);
		CaptureReplayer replayer = new CaptureReplayer(kernel, port, 0, 50);
		assertThrows(IllegalArgumentException.class,
				() -> replayer.loadEvents(port, new BufferedReader(new StringReader("//Port\n" + SETTINGS + "\n//Script\n"))));
		kernel.dispose();
	}
}
