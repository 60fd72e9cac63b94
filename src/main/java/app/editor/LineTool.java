/*
 * Recognizes a stroke as a straight line and builds it. getPriority scores the current stroke.
 * applyTool creates points at the stroke's start and end, registers them with the toolbox, joins
 * them, attaches the stroke path, and adds the selected line to the scene.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.StrokeTool;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Tool to interprete user gestures as lines
 */
public class LineTool extends AbstractStrokeAnalyzer {
    private static final NamedStrokeListener[] tools = {new StrokeRecognizer()};
    private StrokeTool toolbox;

    public LineTool(StrokeTool toolbox) {
        this.toolbox = toolbox;
    }

	public NamedStrokeListener[] getTools() {
		return tools;
	}

	public int getPriority() {
        // Returns 100 only for a single-segment stroke with roundness at most 0.3; a roundness of
        // 0.45 gives 0.
        StrokeInfo info = StrokeRecognizer.analyze(analyzer.getStroke());
        // only strokes made of a single segment count
        if (info.getSegmentCount() != 1)
            return 0;
        if (info.getRoundness() > 0.3) // too round to be a line
                return 0;
        return 100;
	}

	public void drawPreview(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		// Draws a diagonal inset 6 pixels from each corner of the preview box.
		g.drawLine(x+6, y+6, x+w-6, y+h-6);
	}


	public void applyTool(ElementFactory app, Kernel port) {
        PathPoint line = analyzer.getStroke().getStart();
        // Each endpoint gets size 5, is registered with the toolbox, and has its view updated
        // before the join is created.
        PGElement a = createPoint(port, app, line.getX(), line.getY());
        a.ownCoords().size = 5;
        toolbox.addPoint(a);
        port.getView(a).update();

        line = analyzer.getStroke().getEnd();
        PGElement b = createPoint(port, app, line.getX(), line.getY());
        b.ownCoords().size = 5;
        toolbox.addPoint(b);
        port.getView(b).update();

        PGElement conic = createJoin(app, a, b);
		conic.setPath(
            analyzer.getStroke(), app);
        conic.selected = true;
        toolbox.addLine(conic);

        app.scene.add(conic, app);

        // The app is refreshed before the null command is committed.
        ElementFactory.refresher.refresh(app);
        app.commandQueue.commit((Command) null);
    }

	public int getIcon() {
		return 124;
	}
}
