package app.editor;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Recognizes a two-segment gesture whose end comes back near its start. When applied, it replays a
 * mouse press and release at the gesture's end through the document's event manager, with the
 * secondary tool selected.
 */
public class MenuButton extends AbstractStrokeAnalyzer {
    private NamedStrokeListener[] recognizers;
    
    public MenuButton() {
        recognizers = new NamedStrokeListener[] { new StrokeRecognizer() };
    }
    
    /**
     * Returns 105 only when every test passes: deviation at most 0.3, ratio of segment 0 and scale
     * of segment 1 each within 0.15 of 1, and start-to-end gap at most 15 pixels. Any other
     * segment count gives 0.
     */
    public int getPriority() {
        Stroke gesture = analyzer.getGesture();
        StrokeInfo info = StrokeRecognizer.analyze(gesture);
        if(info.getSegmentCount()==2) {
            if(info.getDeviation()>0.3) return 0;
            if(Math.abs(info.getRatio(0)-1.0)>0.15) return 0;
            if(Math.abs(info.getScale(1)-1.0)>0.15) return 0;
            // The squared distance avoids a square root: start (0,0) and end (12,9) give 225 and
            // pass, while end (12,10) gives 244 and fails.
            double endGapSquared = gesture.getStart().distanceSquared(gesture.getEnd());
            if(endGapSquared>225.0) return 0;
            return 105;
        }
        return 0;
    }
    
    public void drawPreview(Graphics2D g2, int x, int y, int w, int h) {
        g2.setColor(Color.black);
        g2.drawString("Menu", x+2,y+22);
    }
    
    // replays a click at the end point of the gesture
    public void applyTool(ElementFactory factory, Kernel port) {
        Stroke gesture = analyzer.getGesture();
        PathPoint p = gesture.getEnd();
        
        port.screenToWorld(p.getX(), p.getY(), tmp);
        // A synthetic button-1 event at the gesture's screen end point with click count 1; the
        // same event object serves for both press and release.
        MouseEvent e =new MouseEvent(port, 0, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,p.getX(), p.getY(), 1, false);

        EventManager drag = factory.eventManager;
        // The document's alternative mode is applied before the press, so the click acts with
        // that tool.
        drag.setTool((Tool)factory.secondaryMode.getValue());
        drag.mousePressed(e);
        drag.mouseReleased(e);
    }
    private Vec tmp = new Vec();

    public NamedStrokeListener[] getTools() {
        return recognizers;
    }
    
    public int getSize() {
        return 144;
    }
}
