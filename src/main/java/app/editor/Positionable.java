package app.editor;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A window that can be placed on the screen.
 */
public interface Positionable {

	public void setLocation(Point location);

	public Rectangle getBounds();
}
