package app.editor;

import de.telnetec.math.Vec;

/**
 * A port's projection of the plane onto its screen (EuclideanPort.transform).
 */
public interface Projector {

	/** Sets p to the screen point of v; false if v has none (a point at infinity). */
	public boolean project(Vec v, ScreenPoint p);
}
