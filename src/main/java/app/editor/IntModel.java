package app.editor;

import java.util.Observable;

/**
 * A named int value that tells its observers when it is set (the animation state: 0 playing, 1
 * paused, 2 stopped).
 */
public class IntModel extends Observable {

	public final String name;

	public int value;

	public IntModel(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public synchronized void setValue(int value) {
		this.value = value;
		setChanged();
		notifyObservers();
	}
}
