package app.editor;

/**
 * The key under which a scanner's literals table is searched: the characters of the current token
 * text, set again for each search so that no String is made. The keys stored in the table are made
 * from Strings.
 */
public class LiteralKey {

	private final ScannerBase scanner;

	private char[] chars;

	private int length;

	private String text;

	/** The reusable key of a scanner; set fills it before each search. */
	public LiteralKey(ScannerBase scanner) {
		this.scanner = scanner;
	}

	/** A key stored in the literals table. */
	public LiteralKey(String text, ScannerBase scanner) {
		this(scanner);
		this.text = text;
		this.length = text.length();
	}

	public void set(char[] chars, int length) {
		this.chars = chars;
		this.length = length;
		this.text = null;
	}

	private char charAt(int i) {
		return text != null ? text.charAt(i) : chars[i];
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LiteralKey)) {
			return false;
		}
		LiteralKey other = (LiteralKey) o;
		if (other.length != length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (charAt(i) != other.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int h = 0;
		for (int i = 0; i < length; i++) {
			h = 31 * h + charAt(i);
		}
		return h;
	}

	@Override
	public String toString() {
		return text != null ? text : new String(chars, 0, length);
	}
}
