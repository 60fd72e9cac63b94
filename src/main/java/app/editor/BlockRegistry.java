package app.editor;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

/**
 * The hardware blocks (ElementBase) a kernel holds, in the order they were placed, with their
 * wiring: connectors of the same id form a net. Its maps are the blocks by label (primary) and
 * the nets, id to the Vector of their connectors (secondary). Observers hear of each change.
 */
public class BlockRegistry extends Observable implements MapProvider {

	public final Vector items = new Vector();

	public HashMap getPrimaryMap() {
		HashMap m = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			ElementBase b = (ElementBase) items.get(i);
			m.put(b.getLabel(), b);
		}
		return m;
	}

	public HashMap getSecondaryMap() {
		HashMap m = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			ElementBase b = (ElementBase) items.get(i);
			Vector all = new Vector(b.inputs);
			all.addAll(b.outputs);
			for (int j = 0; j < all.size(); j++) {
				Connector c = (Connector) all.get(j);
				if (c.getId() != 0) {
					Integer id = Integer.valueOf(c.getId());
					if (!m.containsKey(id)) {
						m.put(id, new Vector());
					}
					((Vector) m.get(id)).add(c);
				}
			}
		}
		return m;
	}

	/**
	 * The topmost block or connector at x, y, or null.
	 */
	public Object hitTest(int x, int y) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Object o = ((ElementBase) items.get(i)).hitTest(x, y);
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Wires the two connectors into one net: the net of the first if it has one, else that of
	 * the second, else a new one; a net the second was in joins it.
	 */
	public void connect(Connector a, Connector b) {
		int id = a.getId() != 0 ? a.getId() : b.getId() != 0 ? b.getId() : nextId();
		int old = b.getId();
		if (old != 0 && old != id) {
			Vector net = (Vector) getSecondaryMap().get(Integer.valueOf(old));
			for (int i = 0; i < net.size(); i++) {
				((Connector) net.get(i)).setId(id);
			}
		}
		a.setId(id);
		b.setId(id);
		changed();
	}

	private int nextId() {
		int max = 0;
		for (Object id : getSecondaryMap().keySet()) {
			max = Math.max(max, ((Integer) id).intValue());
		}
		return max + 1;
	}

	/**
	 * Writes each block as a hardware block of a construction file.
	 */
	public void write(PrintWriter pw) {
		for (int i = 0; i < items.size(); i++) {
			((ElementBase) items.get(i)).saveScript(pw);
		}
	}

	public void remove(ElementBase block) {
		block.resetConnectors();
		block.onRemove();
		items.remove(block);
		changed();
	}

	public void clear() {
		while (!items.isEmpty()) {
			remove((ElementBase) items.get(items.size() - 1));
		}
	}

	/**
	 * Tells the observers (an open board) that blocks or wires changed.
	 */
	public void changed() {
		setChanged();
		notifyObservers();
	}
}
