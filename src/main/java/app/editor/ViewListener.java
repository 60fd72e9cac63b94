package app.editor;

/**
 * Told of changes of a ViewContext.
 */
public interface ViewListener {
}
