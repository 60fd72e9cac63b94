package app.editor;

import java.util.HashMap;
import java.util.Map;

/**
 * The resources held for one kernel (document), by name. They are emptied when the kernel is
 * reset and dropped when it is disposed.
 */
public class KernelResources {

	private static final Map<ElementFactory, KernelResources> instances = new HashMap<ElementFactory, KernelResources>();

	private final Map<String, Object> resources = new HashMap<String, Object>();

	/**
	 * The kernel's resources, made on first use.
	 */
	public static synchronized KernelResources getInstance(ElementFactory kernel) {
		KernelResources r = instances.get(kernel);
		if (r == null) {
			r = new KernelResources();
			instances.put(kernel, r);
		}
		return r;
	}

	public synchronized void clear() {
		resources.clear();
	}

	/**
	 * Drops the kernel's resources; a later getInstance starts empty.
	 */
	public static synchronized void remove(ElementFactory kernel) {
		KernelResources r = instances.remove(kernel);
		if (r != null) {
			r.clear();
		}
	}
}
