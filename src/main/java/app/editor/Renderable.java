package app.editor;

/**
 * Something a port renders.
 */
public interface Renderable {
}
