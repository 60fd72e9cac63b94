package app.editor;

/**
 * An element placed in a view as a text (Text and the value texts): a text that shows its
 * expression (TextHelper's @@name) depends on it.
 */
public interface Placeable {
}
