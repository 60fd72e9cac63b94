/*
 * Records a freehand stroke for the owning StrokeTool from mouse events. A press sets the
 * projector, resets the stroke's appearance to the default and records the first point. Each drag
 * adds a point, and release adds the last point before finishing the stroke. Every point carries
 * the event's screen position and timestamp, and the tool is updated after each one.
 */
package app.editor;

import de.telnetec.math.Vec;
import de.telnetec.modes.StrokeTool;

import java.awt.event.MouseEvent;

public class MouseHandler implements MouseTool {

    private StrokeTool owner;
    
    public MouseHandler(StrokeTool owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e, Vec trans, Kernel projector, ElementFactory spot) {
        owner.setProjector(projector);
        owner.getStroke().setAppearance(new Coords(Coords.DEFAULT));
        recordPoint(e.getWhen(), e.getX(), e.getY());
    }

    public void mouseDragged(MouseEvent e, Vec trans, Kernel projector) {
        recordPoint(e.getWhen(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e, Vec trans, Kernel projector) {
        recordPoint(e.getWhen(), e.getX(), e.getY());
        owner.finishStroke();
    }

    private void recordPoint(long when, int x, int y) {

        PathPoint recordedPoint= PathPoint.create(x,y,when);

        owner.getStroke().addPoint(recordedPoint);
        owner.update();
    }

    public boolean mouseClicked(MouseEvent e, Vec trans, Kernel projector) {
        return true;
    }
}
