package app.editor;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * What dragging does to something picked in a port: moves by a screen offset to a plane point,
 * a click at a point, and whether a plane point hits it.
 */
public abstract class DragHandler {

	public abstract void onMove(double dx, double dy, Vec v);

	public abstract void onClick(Point point, Vec v);

	public abstract boolean onHit(Vec point, HitContext context);
}
