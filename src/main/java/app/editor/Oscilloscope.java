package app.editor;

import java.util.Observable;
import java.util.Vector;

/**
 * The model of the physics meter's oscilloscope: the latest samples of its three channels, the
 * display type and the selected channel. Observers are told of every change; a new sample is passed
 * to them as a double[3].
 */
public class Oscilloscope extends Observable {

	/**
	 * The number of samples kept; older ones are dropped.
	 */
	private static final int CAPACITY = 500;

	private final Vector samples = new Vector();
	private int type;
	private int selection;

	/** The samples kept, oldest first, each a double[3]. */
	public double[][] getSamples() {
		return (double[][]) samples.toArray(new double[samples.size()][]);
	}

	/** The kind of display: 0 the channels over time, 1 y over x, 2 the latest values as bars. */
	public int getType() {
		return type;
	}

	/** The channel shown over time: 0 all three, 1 x, 2 y, 3 z. */
	public int getSelection() {
		return selection;
	}

	public void addSample(double x, double y, double z) {
		double[] sample = new double[] { x, y, z };
		samples.addElement(sample);
		if (samples.size() > CAPACITY)
			samples.removeElementAt(0);
		setChanged();
		notifyObservers(sample);
	}

	public void setType(int type) {
		this.type = type;
		setChanged();
		notifyObservers();
	}

	public void setSelection(int selection) {
		this.selection = selection;
		setChanged();
		notifyObservers();
	}

	/**
	 * Drops all samples.
	 */
	public void clear() {
		samples.removeAllElements();
		setChanged();
		notifyObservers();
	}
}
