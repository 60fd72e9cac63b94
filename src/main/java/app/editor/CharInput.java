package app.editor;

/**
 * The buffered input of a scanner: characters are read ahead into charBuf as far as a lookahead
 * asks, and consumed characters are dropped from its front. A mark (getPosition) keeps them until
 * rewind goes back to it. At the end of the input peek gives EOF_CHAR.
 */
public abstract class CharInput {

	/** What peek gives past the end of the input. */
	public static final char EOF_CHAR = (char) -1;

	/** The characters read ahead; the current one is at index lookahead. */
	public CharBuilder charBuf = new CharBuilder();

	/** The offset of the current character in charBuf. */
	public int lookahead = 0;

	private int consumed = 0;

	private int marks = 0;

	/** Reads characters until charBuf holds maxLength of them from the current one on. */
	public abstract void fillUntil(int maxLength) throws InputReadException;

	/**
	 * Applies the consumes made since the last call: without a mark the consumed characters are
	 * dropped from charBuf, with one the current offset moves on.
	 */
	public void prepare() {
		if (consumed == 0) {
			return;
		}
		lookahead += consumed;
		if (marks == 0) {
			int rest = Math.max(charBuf.length - lookahead, 0);
			System.arraycopy(charBuf.chars, charBuf.length - rest, charBuf.chars, 0, rest);
			charBuf.setLength(rest);
			lookahead = 0;
		}
		consumed = 0;
	}

	/** The i-th character from the current one on; peek(1) is the current one. */
	public char peek(int i) throws InputReadException {
		fillUntil(i);
		return charBuf.chars[lookahead + i - 1];
	}

	/** Drops the current character, which peek has read. */
	public void consume() {
		consumed++;
	}

	/** Marks the current position; rewind goes back to it. */
	public int getPosition() {
		prepare();
		marks++;
		return lookahead;
	}

	/** Goes back to a position that getPosition marked. */
	public void rewind(int position) {
		prepare();
		lookahead = position;
		marks--;
	}
}
