package app.editor;

import java.util.Observable;

/**
 * A named double value that tells its observers when it changes (the animation speed).
 */
public class Model extends Observable {

	public final String name;

	public double value;

	public Model(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public synchronized void setValue(double value) {
		this.value = value;
		setChanged();
		notifyObservers();
	}
}
