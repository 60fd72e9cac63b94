/*
 * Pools stroke elements in a singly linked queue. release appends to the tail, and acquire takes
 * from the head or creates a new element through the factory when the queue is empty. The
 * constructor pre-fills size elements (5 by default). At most maxSize elements (50 by default) are
 * kept, and releases beyond that drop the element.
 */
package app.editor;

public class StrokePool {
	private static final SingletonHolder log = SingletonHolder
			.getInstance("de.telnetec.ports.StrokeCache");

	private int maxSize;

	private Element head;
	private Element tail;
	private int discardCount;
	private StrokeFactory factory;
	private int size;
	private String poolName;

	public StrokePool(StrokeFactory engine, int size, int maxSize) {
		this.factory = engine;
		this.maxSize = maxSize;
		for (int i = 0; i < size; i++) {
			release(engine.create());
		}
		if (log.isEnabled())
			this.poolName = engine.getClass().getName();
	}

	public StrokePool(StrokeFactory engine) {
		this(engine, 5, 50);
	}

	public synchronized void release(Element item) {
		if (size >= maxSize) {
			if (log.isEnabled())
				log.debug(poolName + "/" + discardCount + ": Discard.");
			return;
		}

		// Clears any link an acquired element still carries, so the new tail ends the list.
		item.next = null;

		if (head == null) {
			head = item;
			tail = item;
		} else {
			tail.next = item;
			tail = item;
		}
		size++;

		if (log.isEnabled()) {
			if (++this.discardCount % 101 == 0)
				log.debug(poolName + "/" + discardCount + "/ret: " + size);
		}
	}

	public synchronized Element acquire() {
		if (head != null) {
			Element item = head;
			head = head.next;
			size--;
			if (log.isEnabled()) {
				if (++this.discardCount % 101 == 0)
					log.debug(poolName + "/" + discardCount + "/get: " + size);
			}
			return item;
		}
		if (log.isEnabled())
			log.debug(poolName + "/" + ++this.discardCount + ": Create.");
		return factory.create();
	}
}
