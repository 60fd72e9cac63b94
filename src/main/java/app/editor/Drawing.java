package app.editor;

import de.telnetec.geometry.PGElement;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * The scene of a kernel: its elements in construction order, its ports and its graph algorithm.
 * Objects added to the scene (ports, algorithms) are announced to the drawing listeners.
 */
public class Drawing {

	/** The menu of the element last clicked; the ticker clears it after each step. */
	public static Object activeMenu;

	public final Elements elementList = new Elements();

	public boolean busy;

	public String fileName;

	public File file;

	private boolean loaded = true;

	private final Vector objects = new Vector();

	/** The geometry of the construction (SceneWriter.setElementType adds it) and the scene's other objects. */
	public final Vector document = new Vector();

	private final java.util.Hashtable attributes = new java.util.Hashtable();

	private final Vector changes = new Vector();

	private final Vector changeListeners = new Vector();

	private final Vector drawingListeners = new Vector();

	private GraphAlgorithm lockedFor;

	/** The elements of the scene, with their selection and marks. */
	public static class Elements extends Vector<PGElement> {

		public Vector<PGElement> getSelection() {
			Vector<PGElement> v = new Vector<PGElement>();
			for (PGElement e : this) {
				if (e.selected) {
					v.add(e);
				}
			}
			return v;
		}

		/** The element of that name, or null. */
		public PGElement find(String name) {
			for (PGElement e : this) {
				if (name.equals(e.name)) {
					return e;
				}
			}
			return null;
		}

		public Vector<PGElement> getMarked() {
			Vector<PGElement> v = new Vector<PGElement>();
			for (PGElement e : this) {
				if (e.isMarked()) {
					v.add(e);
				}
			}
			return v;
		}

		/** Selects the elements of the selection and no others. */
		public void setSelection(Selection s) {
			for (PGElement e : this) {
				e.selected = s.contains(e);
			}
		}

		public void unmarkAll() {
			for (PGElement e : this) {
				e.setMarked(false);
			}
		}
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	public void addDrawingListener(DrawingListener l) {
		drawingListeners.add(l);
	}

	private void changed() {
		lookup.clear();
		for (int i = 0; i < changeListeners.size(); i++) {
			((ChangeListener) changeListeners.get(i)).shapeChanged();
		}
	}

	private void objectAdded(Object o) {
		objects.add(o);
		for (int i = 0; i < drawingListeners.size(); i++) {
			((DrawingListener) drawingListeners.get(i)).onObjectAdded(o);
		}
	}

	private void objectRemoved(Object o) {
		if (objects.remove(o)) {
			for (int i = 0; i < drawingListeners.size(); i++) {
				((DrawingListener) drawingListeners.get(i)).onObjectRemoved(o);
			}
		}
	}

	/** Adds the element, or returns the element of the scene that is already this one. */
	public PGElement add(PGElement e, ElementFactory kernel) {
		if (elementList.contains(e)) {
			return e;
		}
		elementList.add(e);
		e.attach(kernel);
		changed();
		return e;
	}

	public PGElement duplicate(PGElement e, ElementFactory kernel) {
		return add(e, kernel);
	}

	/** Inserts the element before the first element that uses it. */
	public PGElement insert(PGElement e, ElementFactory kernel) {
		if (elementList.contains(e)) {
			return e;
		}
		int at = elementList.size();
		for (int i = 0; i < elementList.size(); i++) {
			Operation op = elementList.get(i).operation;
			if (op != null && java.util.Arrays.asList(op.getInputs()).contains(e)) {
				at = i;
				break;
			}
		}
		elementList.add(at, e);
		e.attach(kernel);
		changed();
		return e;
	}

	public void prepare(PGElement e) {
		e.setActive(true);
	}

	/** Takes the element out of the scene; with dependents, also every element computed from it. */
	public void unlink(PGElement e, boolean dependents) {
		elementList.remove(e);
		if (dependents) {
			for (PGElement d : new Vector<PGElement>(elementList)) {
				if (d.operation != null && java.util.Arrays.asList(d.operation.getInputs()).contains(e)) {
					unlink(d, true);
				}
			}
		}
		changed();
	}

	public void discard(PGElement e, ElementFactory kernel) {
		elementList.remove(e);
		lookup.clear();
		e.setActive(false);
	}

	/** Marks every element that depends on a marked one, so that deleting takes them too. */
	public void collectMarked() {
		boolean grown = true;
		while (grown) {
			grown = false;
			for (PGElement d : elementList) {
				if (!d.isMarked() && d.operation != null) {
					for (PGElement in : d.operation.getInputs()) {
						if (in.isMarked()) {
							d.setMarked(true);
							grown = true;
							break;
						}
					}
				}
			}
		}
	}

	public void select(int which) {
		for (PGElement e : elementList) {
			e.selected = which == PGElement.ALL;
		}
		changed();
	}

	public void addPort(Object port) {
		objectAdded(port);
	}

	public void addChange(SceneChange change) {
		changes.add(change);
		changed();
	}

	public void removeAll() {
		elementList.removeAllElements();
		changed();
	}

	public void clear() {
		removeAll();
		changes.removeAllElements();
		fileName = null;
		file = null;
		// a new construction is Euclidean until it names another geometry (setElementType)
		document.removeAllElements();
	}

	public void clearAll() {
		clear();
		for (Object o : new Vector(objects)) {
			if (!(o instanceof Kernel)) {
				objectRemoved(o);
			}
		}
	}

	/** Computes every element again, in construction order. */
	public void rebuild() {
		for (PGElement e : elementList) {
			if (e.operation != null) {
				e.operation.compute();
			}
		}
		changed();
	}

	/** Computes the element again and every element after it (those built on it), and tells the listeners. */
	public void updateElement(PGElement e) {
		boolean after = false;
		for (PGElement d : elementList) {
			after = after || d == e;
			if (after && d.operation != null) {
				d.operation.compute();
			}
		}
		changed();
	}

	public void refresh(ElementFactory kernel) {
		rebuild();
	}

	public void resetMode() {
		for (PGElement e : elementList) {
			if (e.operation != null) {
				e.operation.setMode(0);
			}
		}
	}

	public void lockFor(GraphAlgorithm algorithm, ElementFactory kernel) {
		lockedFor = algorithm;
	}

	public void unlockFor(GraphAlgorithm algorithm) {
		lockedFor = null;
	}

	public boolean isLocked() {
		return lockedFor != null;
	}

	public void installAlgorithm(GraphAlgorithm algorithm) {
		objectAdded(algorithm);
	}

	public void startAlgorithm(GraphAlgorithm algorithm) {
		algorithm.refresh();
		busy = false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The scene's own attributes, attribute name to value. */
	public java.util.Hashtable getAttributes() {
		return attributes;
	}

	public Drawing getContext() {
		return this;
	}

	public Iterator iterator() {
		return elementList.iterator();
	}

	// ---- tracing a locus (Locus moves its driver along its path and puts it back; LocusTracer)

	/** A locus is being traced: loci do not compute or trace themselves again meanwhile. */
	public static boolean updating;

	/** The element the user drags now (Move), or null: a locus driven by it keeps its curve. */
	public static PGElement activeDriver;

	/** How many frames the current drag has drawn (Move): after 100 a locus is traced coarsely. */
	public static int frameCount;

	/** Whether a replay is announced to the listeners; a trace turns it off while it runs. */
	public boolean repaint = true;

	/** The passes a change goes through (UpdateSteps); a trace changes them while it runs. */
	public final UpdateSteps steps = new UpdateSteps(this);

	/**
	 * The replay list of each step (an Operation): the step and every step built on its outputs,
	 * in construction order, loci left out (ConstraintBase.isLocus). A list is made when it is
	 * first asked for and forgotten when the scene changes.
	 */
	public final java.util.Hashtable lookup = new java.util.Hashtable() {
		public synchronized Object get(Object step) {
			Object list = super.get(step);
			if (list == null && step instanceof Operation) {
				list = replayList((Operation) step);
				put(step, list);
			}
			return list;
		}
	};

	private Vector replayList(Operation step) {
		Vector steps = new Vector();
		java.util.HashSet made = new java.util.HashSet();
		for (PGElement e : elementList) {
			Operation op = e.operation;
			if (op == null || steps.contains(op) || op instanceof ConstraintBase && ((ConstraintBase) op).isLocus()) {
				continue;
			}
			boolean built = op == step;
			for (PGElement in : op.getInputs()) {
				built = built || made.contains(in);
			}
			if (built) {
				steps.add(op);
				made.addAll(java.util.Arrays.asList(op.getOutputs()));
			}
		}
		return steps;
	}

	/** Computes the steps again, in order, and announces it unless repaint is off or the steps are QUIET. */
	public void replay(Vector steps) {
		for (Object op : steps) {
			((Operation) op).compute();
		}
		if (repaint && this.steps.contains(UpdateSteps.SHOW)) {
			changed();
		}
	}

	/** The path step t has been told where its point goes (PathTransform.apply): it and all built on it are computed. */
	public void addTransform(PathTransform t) {
		replay((Vector) lookup.get(t));
	}
}
