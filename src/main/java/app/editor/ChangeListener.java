package app.editor;

/**
 * Told when an AttributedNode or the scene changes: shapeChanged when its contents or shape
 * change, attributeChanged when one attribute does.
 */
public interface ChangeListener {

	void shapeChanged();

	void attributeChanged(BoundedItem attribute);
}
