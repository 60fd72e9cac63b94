/*
 * Singleton that decides where a dockable object docks from its drop position. When the drop lands
 * in a strip along the left, right, top or bottom edge of the port, tryDock sets the object's
 * corner code and offset and returns true; vertical offsets snap to multiples of 20. placeToCorner
 * later turns the corner code and offset into the dock handle's position.
 */
package app.editor;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

import java.awt.Frame;

/**
 * Title: SnapBehavior <br>
 * Description: Determines where to dock an AbstractDockablePG at the border
 * of a window
 */
public class SnapBehavior extends DockBehavior {

	/**
	 * Created lazily by the first getInstance call.
	 */
	private static SnapBehavior instance;

	public static SnapBehavior getInstance() {
		if (instance == null) {
			instance = new SnapBehavior();
		}
		return instance;
	}

	private SnapBehavior() {
	}

	@Override
	public boolean tryDock(AbstractDockablePG object,
			DockHandle dock, int absoluteX, int absoluteY,
			Vec curpos, Frame win, Kernel port) {
		int winHeight = port.getHeight(); // window
		int winWidth = port.getWidth();
		// Left strip: the x offset is 10 from the edge. The corner is 2 in the upper half of the
		// port and 4 in the lower half.
		if (absoluteX < 30) {
			object.offset.setX(10d);
			if (absoluteY < winHeight / 2) {
				object.setCorner(2);
				// Integer division snaps to 20-pixel steps, e.g. absoluteY 47 gives 67/20*20 = 60.
				object.offset.setY((20 + absoluteY) / 20
						* 20);
			} else {
				object.setCorner(4);
				// Measured up from the bottom rounded to 20. For example, winHeight 410 gives 400
				// and absoluteY 347 gives 360, so the offset is -40.
				object.offset.setY(-(winHeight / 20
						* 20 - ((20 + absoluteY) / 20) * 20));
			}
			return true;
		} else if (absoluteX + 90 > winWidth) {
			object.offset
					.setX(-dock.getDockWidth() - 10);
			if (absoluteY < winHeight / 2) {
				object.setCorner(3);
				object.offset.setY((20 + absoluteY) / 20
						* 20);
			} else {
				object.setCorner(5);
				object.offset.setY(-(winHeight / 20
						* 20 - ((20 + absoluteY) / 20) * 20));
			}
			return true;
		} else if (absoluteY <= 40) {
			object.offset.setY((20 + absoluteY) / 20 * 20);
			object
					.setCorner(2);
			object.offset.setX(absoluteX);
			return true;
		} else if (absoluteY + 50 >= winHeight) {
			object.offset.setY(-(winHeight / 20 * 20 - ((20 + absoluteY) / 20) * 20));
			object.setCorner(4);
			object.offset.setX(absoluteX);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Corner 2 starts from (0,0), 3 from the top right, 4 from the bottom left, and 5 from the
	 * bottom right, with the height rounded down to a multiple of 20; the offset is then added.
	 * Other corner codes leave the position unchanged.
	 */
	@Override
	public void placeToCorner(DockHandle dock) {
		AbstractDockablePG apg = dock.getDockable();
		switch (apg.getCorner()) {
			case 2:
				dock.position.set(0, 0);
				dock.position.add(
						apg.offset);
				break;
			case 3:
				dock.position.set(dock.view
						.getWidth(), 0);
				dock.position.add(
						apg.offset);
				break;
			case 4:
				dock.position.set(0, (dock.view
						.getHeight() / 20) * 20);
				dock.position.add(
						apg.offset);
				break;
			case 5:
				dock.position.set(dock.view
						.getWidth(),
						(dock.view.getHeight() / 20) * 20);
				dock.position.add(
						apg.offset);
				break;
			default:
		}
	}
}
