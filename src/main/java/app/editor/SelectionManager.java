package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * The kernel's selection, in the order the elements were picked. The selected elements are those
 * whose selected flag is set (a click in the Move mode toggles it); those picked here come first,
 * in the order they were picked, then the others in construction order. The modes that define a
 * step from the selection (DefineReflection, Define) pick with select at the kernel's pointer and
 * read getSelection.
 */
public class SelectionManager {

	private final ElementFactory kernel;

	private final Vector<PGElement> picked = new Vector<PGElement>();

	/** The element the last press picked: its release does not pick it again. */
	private PGElement pressed;

	public SelectionManager(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/** The selected elements of the construction, those picked here first, in picking order. */
	public Selection getSelection() {
		Selection s = new Selection();
		for (PGElement e : picked) {
			if (e.selected && kernel.scene.elementList.contains(e)) {
				s.add(e);
			}
		}
		for (PGElement e : kernel.scene.elementList) {
			if (e.selected && !s.contains(e)) {
				s.add(e);
			}
		}
		return s;
	}

	/** Selects the element (at the end of the picking order) or takes it out of the selection. */
	public void setSelected(PGElement e, boolean selected) {
		picked.remove(e);
		if (selected) {
			picked.add(e);
		}
		e.selected = selected;
		kernel.elements.repaintAll();
	}

	/** Selects the elements of s, in its order, and no others; null selects none. */
	public void setSelection(Selection s) {
		clearSelection();
		for (int i = 0; s != null && i < s.size(); i++) {
			setSelected(s.get(i), true);
		}
	}

	public void clearSelection() {
		for (PGElement e : kernel.scene.elementList) {
			e.selected = false;
		}
		picked.clear();
		kernel.elements.repaintAll();
	}

	/** A press: adds the element under the pointer to the selection; returns it, or null for none. */
	public PGElement select(Pointer p) {
		pressed = pick(p);
		if (pressed != null) {
			setSelected(pressed, true);
		}
		return pressed;
	}

	/**
	 * A release: selects the element under the pointer, added to the selection, or with add false
	 * in place of it. The element the press picked is not picked again: a press and its release on
	 * one element are one click.
	 */
	public PGElement select(Pointer p, boolean add) {
		PGElement e = pick(p);
		if (e != null && e != pressed) {
			if (!add) {
				clearSelection();
			}
			setSelected(e, true);
		}
		pressed = null;
		return e;
	}

	/** The element whose view is under the pointer, or null. */
	private PGElement pick(Pointer p) {
		BaseElement view = p.port == null ? null : p.port.getViewAt(p.x, p.y);
		return view != null && view.isPickable() ? view.element : null;
	}

	/**
	 * The kind of the conic picked last (ModeKind.CIRCLE, PARABOLA or CONIC), 0 when the selection
	 * holds none.
	 */
	public int getMode() {
		Selection s = getSelection();
		for (int i = s.size() - 1; i >= 0; i--) {
			if (s.get(i) instanceof Circle) {
				Circle c = (Circle) s.get(i);
				return c.isCircle ? ModeKind.CIRCLE : c.isParabola ? ModeKind.PARABOLA : ModeKind.CONIC;
			}
		}
		return 0;
	}

	/**
	 * Starts the selection tool afresh after it made a construction (the tools pass no state to go
	 * on from): what it added becomes one step of the undo history.
	 */
	public void setState(SelectionState s) {
		kernel.commandQueue.commit(null);
	}
}
