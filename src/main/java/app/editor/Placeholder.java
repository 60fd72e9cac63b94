package app.editor;

/**
 * A model that stands where the real one has not been set yet.
 */
public interface Placeholder {
}
