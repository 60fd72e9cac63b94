package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * What the user is editing now: whether a macro is being recorded, and which elements may not be
 * removed (the locked ones).
 */
public class EditState {

	private final ElementFactory kernel;

	private StateMode mode;

	public EditState(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public boolean isRecording() {
		return mode != null;
	}

	public void record(PGElement element) {
		mode.record(element);
	}

	/** Pinned elements are locked against removal. */
	public boolean canRemove(PGElement element) {
		return !element.coords.pinned;
	}

	public void setMode(StateMode mode) {
		this.mode = mode;
	}

	public void clear() {
		mode = null;
	}
}
