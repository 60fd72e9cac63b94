package app.editor;

import java.awt.Frame;
import java.awt.Window;
import javax.swing.JFrame;

/**
 * The window dialogs belong to when no other is at hand: the first visible frame of the program,
 * or else a hidden frame made for the purpose.
 */
public class DefaultWindow {

	private static Frame hidden;

	public static synchronized Frame getFrame() {
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible()) {
				return f;
			}
		}
		if (hidden == null) {
			hidden = new JFrame();
		}
		return hidden;
	}

	public static Window getDefault() {
		return getFrame();
	}
}
