package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A translation of the generator's group given by its vector (U, V) (PatternPoint); its weight is
 * always 1.
 */
public class EuclideanPoint extends PatternPoint {

	private final Complex u = new Complex(), v = new Complex();

	public EuclideanPoint(ElementFactory kernel) {
		super(kernel);
	}

	public Complex getU() {
		return u;
	}

	public Complex getV() {
		return v;
	}

	public Complex getX() {
		return u;
	}

	public Complex getY() {
		return v;
	}

	public int getWeight() {
		return 1;
	}

	/** The vector (U, V) carries no weight: it stays 1. */
	public void setWeight(int weight) {
	}

	protected Vec vector() {
		return new Vec(u, v, Complex.ONE);
	}
}
