/*
 * Adds clearing and setting an AWT LayoutManager to Container.
 */
package app.editor;

import java.awt.LayoutManager;

public interface LayoutContainer extends Container {

	public void removeAll();

	public void setLayout(LayoutManager manager);

}
