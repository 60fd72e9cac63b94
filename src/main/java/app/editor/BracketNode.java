package app.editor;

/**
 * A group of formula text between an open and a close brace (BraceGroup: { and }), laid out as a
 * row of its own. The braces only mark the group; they are not drawn.
 */
public abstract class BracketNode extends MathTextLine {

	/** Whether the group's close brace has been found. */
	private boolean closed;

	public abstract String getOpenBrace();

	public abstract String getCloseBrace();

	/**
	 * Finds the end of the group whose open brace is at from in s, past the groups nested in it:
	 * the index after its close brace, or the end of s when it is never closed.
	 */
	public int close(String s, int from) {
		int depth = 0;
		for (int i = from; i < s.length(); i++) {
			if (s.startsWith("\\", i)) {
				i++;
			} else if (s.startsWith(getOpenBrace(), i)) {
				depth++;
			} else if (s.startsWith(getCloseBrace(), i) && --depth == 0) {
				closed = true;
				return i + getCloseBrace().length();
			}
		}
		closed = false;
		return s.length();
	}

	/** An open group still waits for its close brace. */
	@Override
	public boolean isReady() {
		return !closed;
	}
}
