package app.editor;

/**
 * A point in a port's screen coordinates.
 */
public class ScreenPoint {

	public double x;

	public double y;
}
