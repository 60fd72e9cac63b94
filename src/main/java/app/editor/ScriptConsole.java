package app.editor;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The output of the scripts (println, print, error reports): each text goes to standard output
 * (errors to standard error) and into document, which a window shows in a text area
 * (new JTextArea(console.document)). output is a stream into the same console, for interpreters
 * that write to streams.
 */
public class ScriptConsole {

	public final PlainDocument document = new PlainDocument();

	public final PrintStream output = new PrintStream(new OutputStream() {
		public void write(int b) {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			print(new String(b, off, len, Charset.defaultCharset()));
		}
	}, true);

	public void print(String s) {
		System.out.print(s);
		System.out.flush();
		append(s);
	}

	public void println(String s) {
		print(s + "\n");
	}

	/** An error report, on a line of its own. */
	public void printError(String s) {
		System.err.println(s);
		append(s + "\n");
	}

	/** The text shown. */
	public String getText() {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Replaces the text shown; setText("") clears the console. */
	public void setText(String text) {
		try {
			document.replace(0, document.getLength(), text, null);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void append(String s) {
		try {
			document.insertString(document.getLength(), s, null);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
