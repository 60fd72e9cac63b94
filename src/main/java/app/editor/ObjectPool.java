package app.editor;

import java.util.Vector;

/**
 * Objects to reuse (pooled tasks and actions): obtain hands out a released one, or a new one from
 * the factory; release gives one back. The job thread and the event thread both use a pool, so
 * it is synchronized.
 */
public class ObjectPool {

	private final ObjectFactory factory;

	private final Vector free = new Vector();

	public ObjectPool(ObjectFactory factory) {
		this.factory = factory;
	}

	public synchronized Object obtain() {
		return free.isEmpty() ? factory.create() : free.remove(free.size() - 1);
	}

	public synchronized void release(Object o) {
		free.add(o);
	}
}
