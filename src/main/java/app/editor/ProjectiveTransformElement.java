package app.editor;

import de.telnetec.math.Vec;

/**
 * A projective transformation (a translation, rotation, reflection, similarity, affine or
 * projective map), given by its matrix in the row layout and that matrix's cofactors (the line
 * map), which the step that makes it (TrProjection, TrReflection, TrTranslationPP ...) writes.
 */
public class ProjectiveTransformElement extends TransformElement {

	public ProjectiveTransformElement(ElementFactory kernel) {
		super(kernel);
	}

	/** Forward p ↦ matrixᵀp; backward p ↦ inverse·p, which is the inverse map up to a factor. */
	public void mapPoint(Vec p, Vec out, boolean backward) {
		if (backward) {
			out.mulMatrixVec(inverse, new Vec(p));
		} else {
			out.set(p).transform(matrix);
		}
	}

	public boolean mapsLines() {
		return true;
	}

	/** A line l goes to inverseᵀl, the line through the images of its points (backward: matrix·l). */
	public void mapLine(Vec l, Vec out, boolean backward) {
		if (backward) {
			out.mulMatrixVec(matrix, new Vec(l));
		} else {
			out.set(l).transform(inverse);
		}
	}

	/** The conic C goes to N C Nᵀ, N the line map (inverseᵀ; backward matrix). */
	public boolean mapConic(Circle c, Vector2Cache out, boolean backward) {
		Vector2Cache n = new Vector2Cache(backward ? matrix : inverse);
		if (!backward) {
			n.transpose();
		}
		Vector2Cache nt = new Vector2Cache(n).transpose();
		out.assign(n).multiply(c.matrix).multiply(nt);
		return true;
	}
}
