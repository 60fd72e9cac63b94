package app.editor;

import java.awt.LayoutManager;

/**
 * A container of user-interface pieces that has a title, lays its children out with a layout
 * manager and sizes itself to them (PackableContainer).
 */
public interface TitledContainer extends LayoutContainer {

	public void setTitle(String title);

	public void pack();

	/**
	 * Adds the child after the ones added before.
	 */
	public void addChild(Container child);

	/**
	 * Adds the child with the given layout constraint.
	 */
	public void addChildAt(String where, Container child);

	public void useLayout(LayoutManager manager);
}
