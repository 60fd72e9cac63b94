package de.telnetec.actions;

import app.editor.CaptureReplayer;
import app.editor.CommandAction;
import app.editor.ErrorReporter;
import app.editor.Kernel;
import app.editor.SoundPlayer;
import app.editor.ThreadLauncher;
import app.editor.Translations;

import java.io.BufferedReader;
import java.io.File;
import java.awt.event.ActionEvent;
import javax.swing.JFileChooser;

/**
 * Replays a capture file the user chooses on the kernel's first port; its sounds are read beside it.
 */
public class Replay extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(kernel.getFile());
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			open(chooser.getSelectedFile());
		}
	}

	/** Loads the capture and starts its replay (paused); a faulty file is reported. */
	public CaptureReplayer open(File file) {
		Kernel port = kernel.elements.get(0);
		CaptureReplayer replayer = new CaptureReplayer(kernel, port, 10, 2000);
		try {
			try (BufferedReader in = CaptureReplayer.openCapture(file)) {
				replayer.loadEvents(port, in);
			}
			SoundPlayer.setBase(file.getAbsoluteFile().getParentFile().toURI().toURL());
			ThreadLauncher.launch(replayer, kernel.elements);
			return replayer;
		} catch (Exception ex) {
			ErrorReporter.show(Translations.message("errorTitle"), ex.toString(), false, null, 0);
			return null;
		}
	}
}
