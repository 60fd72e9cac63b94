package app.editor;

import java.awt.Graphics2D;

/**
 * A pen-stroke recogniser (LineTool, AreaTool, InfoMenuTool, MenuButton): the pen mode
 * (de.telnetec.modes.StrokeTool) hands it the PathBuilder of each gesture, asks it how well the
 * gesture fits, and lets the one that scores highest act on it. Its settings are attributes.
 */
public interface StrokeAnalyzer extends AttributedNode {

	/** The strokes of the gesture about to be drawn. */
	void setAnalyzer(PathBuilder analyzer);

	/** The document the pen works in; a recogniser that needs it only when it acts ignores it. */
	default void setController(ElementFactory controller) {
	}

	/** Readies the recogniser for a gesture in the document. */
	void prepare(ElementFactory fac);

	/** The recogniser's name: its simple class name. */
	String getTypeName();

	/** How well the gesture fits: 0 or less for not at all. */
	int getPriority();

	/** Draws the recogniser's icon in the box x, y, w, h (the pen shows the one that would act). */
	void drawPreview(Graphics2D g, int x, int y, int w, int h);

	/** Acts on the gesture drawn in the port. */
	void applyTool(ElementFactory fac, Kernel port);

	/** The listeners that measure the strokes for it; each joins the gesture's PathBuilder. */
	NamedStrokeListener[] getTools();
}
