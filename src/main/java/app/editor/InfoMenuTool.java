/*
 * A stroke gesture that opens the inspector flow menu: getPriority scores the recognized stroke,
 * and applyTool opens the menu at the stroke's end point.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class InfoMenuTool extends AbstractStrokeAnalyzer {

    private NamedStrokeListener[] tools = {new StrokeRecognizer()};
    private ElementFactory controller;
    @Override
    public void setController(ElementFactory c) { controller = c; }

    /**
     * Scores 105 only when the scene has elements and the stroke has two segments. The deviation
     * must be at most 0.3, the first ratio and the second scale must each lie within 0.15 of 1,
     * and the start and end must lie no more than 15 pixels apart (15 squared is 225). Otherwise
     * it scores 0.
     */
    public int getPriority() {
        if (controller.scene.elementList.isEmpty()) return 0;

        Stroke stroke = analyzer.getStroke();
        StrokeInfo info = StrokeRecognizer.analyze(stroke);
        if (info.getSegmentCount() != 2) return 0;
        if (info.getDeviation()>0.3) return 0;
        if (Math.abs(info.getRatio(0)-1)>0.15) return 0;
        if (Math.abs(info.getScale(1)-1)>0.15) return 0;

        if (stroke.getStart().distanceSquared(stroke.getEnd()) > 225) return 0;

        return 105;
    }

    public void drawPreview(Graphics2D g, int top, int left, int w, int h) {
        g.setColor(Color.black);
        g.drawString("Info", top+2, left+22);
    }

    private Vec menuPosition = new Vec();

    /**
     * Sets the inspector as the current tool, then feeds it a press and a release at the stroke
     * end, which acts as one single click there. menuPosition receives the world coordinates of
     * that point.
     */
    public void applyTool(ElementFactory def, Kernel k) {
        Tool l = def.menus.createTool("toolkit.flowmenu.FlowMenuInspector()", null);
        PathPoint h = analyzer.getStroke().getEnd();
        k.screenToWorld(h.getX(), h.getY(), menuPosition);
        MouseEvent ev = new MouseEvent(k, 0, 
            System.currentTimeMillis(), Platform.BUTTON_MASK, 
            h.getX(), h.getY(),
            1, //single click
            false);

        EventManager s = def.eventManager;
        s.setTool(l);
        s.mousePressed(ev);
        s.mouseReleased(ev);
    }

    public NamedStrokeListener[] getTools() { return tools; }

    public int getIconId() {
        return 143;
    }

}
