package app.editor;

/**
 * Something whose content is set as a text (the arrays of formula text).
 */
public interface TextHolder {

	void setText(String s);
}
