package app.editor;

import de.telnetec.math.Vec;

/**
 * A map of the plane that the script canvas plots (addFunction): evaluate moves a point of the
 * plane, given in the drawing orientation (y negated), to the point it returns (x, y in the
 * plane's orientation); the canvas draws the images of a grid of lines under it, calling begin
 * before and end after. pick gives the list picked at a point where the mouse is pressed, or null.
 */
public interface PlotFunction {

	ScreenPoint evaluate(Vec vec);

	void begin();

	void end();

	ExpressionList pick(Vec vec, ScreenPoint point);
}
