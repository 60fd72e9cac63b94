package app.editor;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

/**
 * The bug report the program offers when it meets a fault (ErrorReporter.report): the error
 * dialog has a button that asks for the sender's address and mails the fault with its stack trace
 * to the bug report server (MailSender.sendBugReport, settings mail.host and mail.port).
 */
public class BugReport {

	/**
	 * Shows the fault with the offer to send it, on the event thread (with wait the caller waits
	 * for the dialog). Without a display nothing is shown and false is returned.
	 */
	public static boolean offer(final Throwable t, boolean wait, Object parent) {
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		final Component owner = parent instanceof Component ? (Component) parent : null;
		Runnable dialog = new Runnable() {
			public void run() {
				Object[] options = { Translations.message("ok"), Translations.message("sendBugReport") };
				int choice = JOptionPane.showOptionDialog(owner, t.toString(), Translations.message("errorTitle"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
				if (choice != 1) {
					return;
				}
				final String from = JOptionPane.showInputDialog(owner, Translations.message("bugReportFrom"),
						Settings.get("mail.from", ""));
				if (from == null) {
					return;
				}
				// The server may be slow to answer: the report is sent off the event thread.
				new Thread("BugReport") {
					public void run() {
						try {
							send(from, t);
							ErrorReporter.show(Translations.message("sendBugReport"), Translations.message("bugReportSent"),
									false, owner, JOptionPane.INFORMATION_MESSAGE);
						} catch (IOException e) {
							ErrorReporter.show(Translations.message("errorTitle"), e.toString(), false, owner,
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}.start();
			}
		};
		if (wait) {
			GuiUtils.runOnEventThreadAndWait(dialog);
		} else {
			GuiUtils.runOnEventThread(dialog);
		}
		return true;
	}

	/** Mails the report of t: the subject is the fault, the text its stack trace and the Java and system in use. */
	public static void send(String from, Throwable t) throws IOException {
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		t.printStackTrace(out);
		out.println();
		out.println("Java " + System.getProperty("java.version") + " on " + System.getProperty("os.name") + " "
				+ System.getProperty("os.version"));
		out.flush();
		MailSender.sendBugReport(from, t.toString(), text.toString());
	}
}
