package app.editor;

import de.telnetec.math.Vec;

/**
 * The step of a point bound to a path (PointOnLine, PointOnCircle), as a locus (Locus) drives it:
 * apply sets where on the path the point is to be, and computing the step (Drawing.addTransform)
 * then puts it there.
 */
public interface PathTransform {

	/** Makes the step place its point driver at the place of its path that v stands for. */
	public void apply(PointNode driver, Vec v);
}
