package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A translation of the generator's group given homogeneously: its vector is (X, Y) divided by the
 * integer weight (PatternPoint). normalizeWeight divides the weight out.
 */
public class ProjectivePoint extends PatternPoint {

	private final Complex x = new Complex(), y = new Complex();

	private int weight = 1;

	public ProjectivePoint(ElementFactory kernel) {
		super(kernel);
	}

	public Complex getU() {
		return x;
	}

	public Complex getV() {
		return y;
	}

	public Complex getX() {
		return x;
	}

	public Complex getY() {
		return y;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/** Divides X and Y by the weight, which becomes 1; a weight of 0 is kept. */
	public void normalizeWeight() {
		if (weight != 0) {
			x.scale(1.0 / weight);
			y.scale(1.0 / weight);
			weight = 1;
		}
	}

	protected Vec vector() {
		return new Vec(x, y, new Complex(weight)).normalizeThird();
	}
}
