package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Tool to interprete user gestures as lines
 */
public class LineTool extends AbstractStrokeAnalyzer {
    /**
     * Static and returned directly by getTools, so all instances share this array.
     */
    private static final NamedStrokeListener[] tools = {new LineRecognizer()};
    private Toolbox toolbox;

    public LineTool(Toolbox toolbox) {
        this.toolbox = toolbox;
    }

	public NamedStrokeListener[] getTools() {
		return tools;
	}

	/**
	 * Returns 100 for a single-segment stroke with roundness up to 0.3, and 0 otherwise. Example:
	 * roundness 0.3 gives 100, and 0.31 gives 0.
	 */
	public int getHitScore() {
        StrokeInfo info = LineRecognizer.analyze(analyzer.getStroke());
        // only strokes made of a single segment count
        if (info.getSegmentCount() != 1)
            return 0;
        if (info.getRoundness() > 0.3) // too round to be a line
                return 0;
        return 100;
	}

	public void drawPreview(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.blue);
		g.drawLine(x+6, y+6, x+w-6, y+h-6);
	}


	/**
	 * The endpoint points are created and registered first, because the line is built through
	 * them.
	 */
	public void createLine(ElementFactory app, Kernel port) {
        StrokePoint line = analyzer.getStroke().getStart();
        PGElement a = createPoint(port, app, line.getX(), line.getY());
        a.style.setSize(5);
        toolbox.addPoint(a);
        a.view.update();

        line = analyzer.getStroke().getEnd();
        PGElement b = createPoint(port, app, line.getX(), line.getY());
        b.style.setSize(5);
        toolbox.addPoint(b);
        b.view.update();

        PGElement conic = createLineThrough(app, a, b);
		conic.setStrokeData(
            analyzer.getStrokeData(), app);
        conic.style.setSelected(true);
        toolbox.addLine(conic);

        app.scene.addElement(conic);

        ElementFactory.refresher.refresh(app);
        // Clears the current command once the line exists.
        app.commandQueue.setCommand((Command) null);
    }

	public int getIcon() {
		return 124;
	}
}
