package app.editor;

/**
 * The scanner met another character than the one (or one of the set or range) it matches.
 */
public class CharMismatchException extends ScannerException {

	public final char found;

	private final String expected;

	/** inverted: the character was expected not to be the given one. */
	public CharMismatchException(char found, char expected, boolean inverted, ScannerBase scanner) {
		this(found, (inverted ? "anything but " : "") + quote(expected), scanner);
	}

	public CharMismatchException(char found, LongBitSet set, boolean inverted, ScannerBase scanner) {
		this(found, (inverted ? "none of " : "one of ") + "{" + set + "}", scanner);
	}

	public CharMismatchException(char found, char lower, char upper, boolean inverted, ScannerBase scanner) {
		this(found, (inverted ? "not in " : "in ") + "range " + quote(lower) + ".." + quote(upper), scanner);
	}

	private CharMismatchException(char found, String expected, ScannerBase scanner) {
		super("Mismatched char");
		this.found = found;
		this.expected = expected;
		if (scanner.state != null) {
			line = scanner.getLine();
			column = scanner.getColumn();
		}
	}

	private static String quote(char c) {
		return c == CharInput.EOF_CHAR ? "end of input" : "'" + c + "'";
	}

	@Override
	public String getMessage() {
		return "expecting " + expected + ", found " + quote(found);
	}
}
