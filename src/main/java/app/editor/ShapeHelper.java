package app.editor;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * Builds screen shapes for views.
 */
public class ShapeHelper {

	public static final ShapeHelper instance = new ShapeHelper();

	/** The outline of the line from a to b drawn width wide, with round ends. */
	public Shape outline(ScreenPoint a, ScreenPoint b, double width) {
		BasicStroke s = new BasicStroke((float) Math.max(1, width), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		return s.createStrokedShape(new Line2D.Double(a.x, a.y, b.x, b.y));
	}
}
