package app.editor;

import de.telnetec.math.Vec;

/**
 * Gives a dragged point back the place it had before the drag (Move mode); the inverse puts it
 * where the drag left it. The construction is computed again, so what is built on it follows.
 */
public class PositionChange extends Command {

	private final ElementFactory kernel;

	private final PointNode point;

	private final Vec oldPlace;

	private final Vec newPlace;

	/** The change from oldPlace to the place the point has now. */
	public PositionChange(ElementFactory kernel, PointNode point, Vec oldPlace) {
		this(kernel, point, oldPlace, new Vec(point.vector));
	}

	private PositionChange(ElementFactory kernel, PointNode point, Vec oldPlace, Vec newPlace) {
		this.kernel = kernel;
		this.point = point;
		this.oldPlace = oldPlace;
		this.newPlace = newPlace;
	}

	@Override
	public boolean execute() {
		if (!point.moveTo(new Vec(oldPlace))) {
			return false;
		}
		kernel.scene.rebuild();
		return true;
	}

	@Override
	public Command inverse() {
		return new PositionChange(kernel, point, newPlace, oldPlace);
	}

	@Override
	public String toString() {
		return "Moved " + point;
	}
}
