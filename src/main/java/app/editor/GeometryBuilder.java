/*
 * Interface for creating points from vectors and adding them, with begin and end hooks.
 */
package app.editor;

import de.telnetec.math.Vec;

public interface GeometryBuilder
{
	Point2D createPoint(Vec point);
	ExpressionList addPoint(Vec location, Point2D point);
	void begin();
	void end();
		
}
