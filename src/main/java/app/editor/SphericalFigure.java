package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The view of a figure on the sphere made of paths (SphericalLocus, the angle mark): each path is
 * followed point by point (currentPoint, previousPoint: unit vectors in the view's frame) and its
 * pieces are cut where they pass the sphere's rim (addSegment, as SphereShadow.clipSegment cuts
 * a polygon's edges): the front part (z ≥ 0) goes into pointsX, pointsY, the back part into
 * backPointsX, backPointsY, each with its mirror through the centre in the aux arrays. Each piece
 * is sampled resolution times (inverseResolution apart). update() works the paths out again
 * (computeLocus).
 */
public abstract class SphericalFigure extends BaseElement {

	public int[] pointsX, pointsY, backPointsX, backPointsY;

	public int[] auxPointsX, auxPointsY, backAuxPointsX, backAuxPointsY;

	/** How many points the front and the back path hold. */
	public int pointCount, backPointCount;

	public Vec currentPoint = new Vec(), previousPoint = new Vec();

	public double resolution = 1, inverseResolution = 1;

	/** The sphere's radius in pixels and its centre on screen. */
	public double radius, centerX, centerY;

	/** The figure is drawn. */
	public boolean visible;

	/** Where a path last left its side of the rim. */
	private double cutX, cutY;

	public SphericalFigure(PGElement element, Kernel kernel) {
		super(element, kernel);
	}

	/** Works the figure's paths out from its element; update() runs it. */
	public abstract void computeLocus();

	@Override
	public void updateElement() {
		super.updateElement();
		computeLocus();
	}

	/**
	 * Adds the piece from (x1, y1, z1) to (x2, y2, z2) of a path to the arrays: its part on the
	 * front (sign 1, z ≥ 0) or on the back (sign -1, z ≤ 0). Where the path comes back to its side,
	 * the rim from where it left is added first. Returns the next free index.
	 */
	public int addSegment(double x1, double y1, double z1, double x2, double y2, double z2, int[] screenX,
			int[] screenY, int[] mirrorX, int[] mirrorY, int idx, int sign) {
		if (sign * z1 < 0 && sign * z2 < 0) {
			return idx;
		}
		if (sign * z1 >= 0 && sign * z2 >= 0) {
			return emit(x1, y1, z1, x2, y2, z2, screenX, screenY, mirrorX, mirrorY, idx);
		}
		// where the piece crosses the rim (z = 0), as a unit vector in the xy plane
		double w = sign * z1 >= 0 ? sign : -sign;
		double cx = w * (-z2 * x1 + z1 * x2), cy = w * (-z2 * y1 + z1 * y2);
		double d = Math.sqrt(cx * cx + cy * cy);
		cx /= d;
		cy /= d;
		if (sign * z1 >= 0) {
			cutX = cx;
			cutY = cy;
			return emit(x1, y1, z1, cx, cy, 0, screenX, screenY, mirrorX, mirrorY, idx);
		}
		idx = emit(cutX, cutY, 0, cx, cy, 0, screenX, screenY, mirrorX, mirrorY, idx);
		return emit(cx, cy, 0, x2, y2, z2, screenX, screenY, mirrorX, mirrorY, idx);
	}

	/** Samples the chord from p1 to p2 (p2 left out), each sample projected onto the sphere. */
	private int emit(double x1, double y1, double z1, double x2, double y2, double z2, int[] screenX, int[] screenY,
			int[] mirrorX, int[] mirrorY, int idx) {
		for (double t = 0; t < 1 && idx < screenX.length; t += inverseResolution) {
			double px = (1 - t) * x1 + t * x2, py = (1 - t) * y1 + t * y2, pz = (1 - t) * z1 + t * z2;
			double len = Math.sqrt(px * px + py * py + pz * pz);
			screenX[idx] = (int) (px / len * radius + centerX);
			screenY[idx] = (int) (py / len * radius + centerY);
			mirrorX[idx] = (int) (-px / len * radius + centerX);
			mirrorY[idx] = (int) (-py / len * radius + centerY);
			idx++;
		}
		return idx;
	}
}
