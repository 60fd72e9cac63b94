package app.editor;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

import java.awt.Frame;

/**
 * Where a floating panel (DockHandle) docks in its view: tryDock decides, for a panel dropped at a
 * place of the port, whether it docks and at which corner and offset; placeToCorner puts a docked
 * panel at its corner and offset, as the port's size is now.
 */
public abstract class DockBehavior {

	/**
	 * The panel of object was dropped with its top left corner at (absoluteX, absoluteY) in the port
	 * (curpos is that place in the plane, win the window of the port): true when it docks, its corner
	 * and offset set.
	 */
	public abstract boolean tryDock(AbstractDockablePG object, DockHandle dock, int absoluteX, int absoluteY, Vec curpos, Frame win, Kernel port);

	public abstract void placeToCorner(DockHandle dock);
}
