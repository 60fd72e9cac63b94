package app.editor;

/**
 * A token made by a scanner: its type, its text and where it starts. ScannerBase makes tokens by
 * reflection, so the class keeps a public no-argument constructor.
 */
public class ScanToken {

	/** The type of the token that ends the input. */
	public static final int EOF_TYPE = 1;

	/** The type of a token that stands for no token. */
	public static final int INVALID_TYPE = 0;

	/** The token a scanner returns when it cannot make one. */
	public static final ScanToken INVALID = new ScanToken();

	private int type = INVALID_TYPE;

	private String text;

	private int line;

	private int column;

	public ScanToken() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public String toString() {
		return "[\"" + text + "\",<" + type + ">,line=" + line + ",col=" + column + "]";
	}
}
