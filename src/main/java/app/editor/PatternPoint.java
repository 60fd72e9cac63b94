package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * An element of the group a transformation-group generator (PGTG) spans: a translation, given by
 * a vector with coordinates U and V (EuclideanPoint) or homogeneously by X and Y and an integer
 * weight (ProjectivePoint). The generator adds these up along the words of its pattern; as a
 * transformation (Transform applies it) it moves each point by its vector.
 */
public abstract class PatternPoint extends ProjectiveTransformElement {

	public PatternPoint(ElementFactory kernel) {
		super(kernel);
		euclidean = true;
	}

	public abstract Complex getU();

	public abstract Complex getV();

	public abstract Complex getX();

	public abstract Complex getY();

	public abstract int getWeight();

	public abstract void setWeight(int weight);

	/** The translation's vector (x, y) as the point [x, y, 1]. */
	protected abstract Vec vector();

	/** The point p moved by the vector, as a new vector. */
	public Vec transform(Vec p) {
		return new Vec(p).normalizeThird().add(vector()).subtract(Vec.unitZ);
	}

	/** Takes the matrix of the translation from the vector before the map is used. */
	private void takeMatrix() {
		Vec d = vector();
		matrix.setColumns(new Vec(1, 0, 0), new Vec(0, 1, 0), d).transpose();
		inverse.setAdjoint(matrix);
	}

	public void mapPoint(Vec p, Vec out, boolean backward) {
		takeMatrix();
		super.mapPoint(p, out, backward);
	}

	public void mapLine(Vec l, Vec out, boolean backward) {
		takeMatrix();
		super.mapLine(l, out, backward);
	}

	public boolean mapConic(Circle c, Vector2Cache out, boolean backward) {
		takeMatrix();
		return super.mapConic(c, out, backward);
	}
}
