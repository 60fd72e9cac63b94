package app.editor;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Shows error and warning messages to the user in a message dialog. Without a display the
 * message goes to standard error instead.
 */
public class ErrorReporter {

	private static final SingletonHolder log = SingletonHolder.getInstance("ErrorReporter");

	/**
	 * Shows message under title on the event thread. With wait the caller waits until the dialog
	 * is closed. parent, if a Component, places the dialog; type is a JOptionPane message type,
	 * e.g. 2 for a warning.
	 */
	public static void show(final String title, final String message, boolean wait, Object parent, final int type) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + message);
			return;
		}
		final Component owner = parent instanceof Component ? (Component) parent : null;
		Runnable dialog = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(owner, message, title, type);
			}
		};
		if (wait) {
			GuiUtils.runOnEventThreadAndWait(dialog);
		} else {
			GuiUtils.runOnEventThread(dialog);
		}
	}

	/**
	 * Logs the exception and shows it as an error message.
	 */
	public static void report(Throwable t, boolean wait, Object parent) {
		log.error(t.toString(), t);
		// With a display the error dialog offers to send a bug report.
		if (BugReport.offer(t, wait, parent)) {
			return;
		}
		show(Translations.message("errorTitle"), t.toString(), wait, parent, JOptionPane.ERROR_MESSAGE);
	}
}
