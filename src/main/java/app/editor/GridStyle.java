package app.editor;

/**
 * The strokes of a grid in an ExternalContext: one for its cell lines, one for the thinner lines
 * between them.
 */
public class GridStyle {

	public Style2 major;

	public Style2 minor;

	public GridStyle(Style2 major, Style2 minor) {
		this.major = major;
		this.minor = minor;
	}
}
