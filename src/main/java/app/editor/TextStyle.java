package app.editor;

/**
 * The style a node of formula text is drawn in; a space (SpaceElement) has none.
 */
public class TextStyle {
}
