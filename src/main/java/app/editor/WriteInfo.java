package app.editor;

import java.util.Vector;

/**
 * What a behaviour needs besides itself to write its behavior block: the levels of the physics
 * world, each the set of behaviours in it (ViewPort.addToLevel), so the block can say which levels
 * it is in.
 */
public class WriteInfo {

	public final Vector[] levels;

	public WriteInfo(Vector[] levels) {
		this.levels = levels;
	}
}
