package app.editor;

/**
 * Something that can be drawn again.
 */
public interface Redrawable {
}
