package app.editor;

/**
 * A node of the attribute tree that stands for construction elements (those the inspector shows);
 * the first of them is the one whose name an edit's script text uses.
 */
public interface ElementNode extends AttributedNode {

	Object[] getElements();
}
