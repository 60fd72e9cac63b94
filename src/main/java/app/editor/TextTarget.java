package app.editor;

/**
 * A text with a caret that a text-entry panel (QuikWritingPanel) writes into.
 */
public interface TextTarget {

	public String getText();

	public void setText(String text);

	/**
	 * The caret position: the number of characters before it.
	 */
	public int getCaret();

	public void setCaret(int caret);
}
