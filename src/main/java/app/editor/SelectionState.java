package app.editor;

/**
 * The selection as a tool that defines a step from it reads it (getHintIndex, defineFromSelection,
 * isSelectionComplete): how many points are picked and which. A Selection is one.
 */
public interface SelectionState {

	public int getPointCount();

	public ElementReference getPoint(int i);
}
