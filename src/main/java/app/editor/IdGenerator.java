package app.editor;

/**
 * Gives the elements of a kernel their ids, counting up from 1. It is a node of the kernel's
 * attribute tree without attributes of its own.
 */
public class IdGenerator implements AttributeLeaf {

	private final ElementFactory kernel;

	private int lastId;

	public IdGenerator(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public synchronized int nextId() {
		return ++lastId;
	}
}
