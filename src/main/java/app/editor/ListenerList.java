package app.editor;

import java.util.Vector;

/**
 * The listeners of a node; a listener is held once.
 */
public class ListenerList extends Vector {

	public boolean add(Object l) {
		return !contains(l) && super.add(l);
	}

	public void addListener(Object l) {
		add(l);
	}

	public void removeListener(Object l) {
		remove(l);
	}
}
