package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Holds the values of a step's state, in order (load records a copy of each), and writes them back
 * into the step's fields in the same order (loadInto).
 */
public class StateLoader {

	public final Vector values = new Vector();

	private int next;

	public void load(Vec v) {
		values.add(new Vec(v));
	}

	public void load(Complex c) {
		values.add(new Complex(c));
	}

	public void load(IntValue v) {
		values.add(new IntValue(v.value));
	}

	public void load(Vector2Cache m) {
		values.add(new Vector2Cache(m));
	}

	/** load, under the name constraints (TetrahedronConstraint) give it. */
	public void readState(Vec v) {
		load(v);
	}

	public void readState(IntValue v) {
		load(v);
	}

	/** Gives v the next recorded value, which must be an IntValue. */
	public void loadInto(IntValue v) {
		v.value = ((IntValue) values.get(next++)).value;
	}

	/** loadInto, under the name constraints (TetrahedronConstraint) give it. */
	public void applyState(Vec v) {
		loadInto(v);
	}

	public void applyState(IntValue v) {
		loadInto(v);
	}

	/** Gives v the next recorded value, which must be a Vec. */
	public void loadInto(Vec v) {
		v.set((Vec) values.get(next++));
	}

	/** Gives c the next recorded value, which must be a Complex. */
	public void loadInto(Complex c) {
		c.assign((Complex) values.get(next++));
	}

	/** Starts writing back from the first recorded value again. */
	public void rewind() {
		next = 0;
	}
}
