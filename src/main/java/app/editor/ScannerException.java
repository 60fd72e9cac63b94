package app.editor;

/**
 * The input does not fit what a scanner expects at this place: where it happened (file, line,
 * column) and the message.
 */
public class ScannerException extends Exception {

	public String fileName;

	public int line;

	public int column;

	public ScannerException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		return (fileName == null ? "" : fileName + ":") + (line > 0 ? "line " + line + ": " : "") + getMessage();
	}
}
