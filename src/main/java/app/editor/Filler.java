package app.editor;

/**
 * Tagging type for components that only fill space in a layout and show nothing.
 */
public interface Filler {
}
