package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Records the values of a step's state, in order, as they are before a change (transferState): a
 * copy of each value saved.
 */
public class StateSaver {

	public final Vector values = new Vector();

	public void save(Vec v) {
		values.add(new Vec(v));
	}

	public void save(Complex c) {
		values.add(new Complex(c));
	}

	public void save(IntValue v) {
		values.add(new IntValue(v.value));
	}

	public void save(Vector2Cache m) {
		values.add(new Vector2Cache(m));
	}

	/** save, under the name constraints (TetrahedronConstraint) give it. */
	public void writeState(Vec v) {
		save(v);
	}

	public void writeState(IntValue v) {
		save(v);
	}
}
