package app.editor;

import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Starts a capture replay on its own thread and shows its controls (play, pause, stop) beside the
 * kernel's first window. The replay starts paused.
 */
public class ThreadLauncher {

	public static Thread launch(final CaptureReplayer replayer, WindowSet windows) {
		final JDialog controls = new JDialog(windows.count() > 0 ? windows.get(0).getFrame() : null, "Replay");
		controls.setLayout(new FlowLayout());
		JButton play = new JButton("Play"), pause = new JButton("Pause"), stop = new JButton("Stop");
		play.addActionListener(e -> replayer.resume());
		pause.addActionListener(e -> replayer.pause());
		stop.addActionListener(e -> {
			replayer.stop();
			controls.dispose();
		});
		controls.add(play);
		controls.add(pause);
		controls.add(stop);
		controls.pack();
		controls.setVisible(true);
		Thread t = new Thread(replayer, "CaptureReplayer");
		t.setDaemon(true);
		t.start();
		return t;
	}
}
