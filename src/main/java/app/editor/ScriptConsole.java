package app.editor;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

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
		private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		private ByteBuffer pending = ByteBuffer.allocate(0);

		public void write(int b) {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			ByteBuffer in = ByteBuffer.allocate(pending.remaining() + len);
			in.put(pending);
			in.put(b, off, len);
			in.flip();
			CharBuffer out = CharBuffer.allocate((int) (in.remaining() * decoder.maxCharsPerByte()) + 1);
			decoder.decode(in, out, false);
			pending = in;
			out.flip();
			if (out.hasRemaining()) {
				print(out.toString());
			}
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
