/*
 * Reports an item's frame node, its location as a point, and its index.
 */
package app.editor;

import java.awt.Point;

public interface Locatable {
	public HandleNode getFrame();
	public Point getLocation();
	public int getIndex();
}
