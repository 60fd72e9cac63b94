/*
 * A drag handler that ignores moves and clicks, and never reports a hit.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Point;

public class EmptyDragHandler extends DragHandler {
    @Override
    public void onMove(double dx, double dy, Vec v) {
    }

    @Override
    public void onClick(Point point, Vec v) {
    }

    @Override
    public boolean onHit(Vec point, HitContext huge) {
        return false;
    }
}
