package app.editor;

import java.util.Observable;

/**
 * A named value whose observers are told each time it is set (the status message, the modes).
 * With notifyAlways false they are told only when the value changes.
 */
public class ValueHolder extends Observable {

	public final String name;

	private final boolean notifyAlways;

	private Object value;

	public ValueHolder(String name) {
		this(name, false);
	}

	public ValueHolder(String name, boolean notifyAlways) {
		this.name = name;
		this.notifyAlways = notifyAlways;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		if (!notifyAlways && value == this.value) {
			return;
		}
		this.value = value;
		setChanged();
		notifyObservers(value);
	}
}
