package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * An algorithm that runs on the construction seen as a graph and follows its changes. It says
 * whether it wants the scene locked or open, offers its tools as a toolbar command, and is saved as
 * an object block.
 */
public abstract class GraphAlgorithm implements DrawingObserver {

	protected ElementFactory kernel;

	public abstract String getName();

	/** The toolbar spec of the algorithm's tools. */
	public abstract String getCommand();

	public void attach(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void prepare() {
	}

	/** Runs the algorithm again on the current construction. */
	public abstract void refresh();

	public void dispose() {
		kernel = null;
	}

	public boolean wantsLockedScene() {
		return false;
	}

	public boolean wantsOpenScene() {
		return true;
	}

	public int getMode() {
		return 0;
	}

	public void write(SceneWriter writer) {
	}

	public void elementAdded(Drawing scene, PGElement element) {
		refresh();
	}

	public void elementRemoved(Drawing scene, PGElement element, String name) {
		refresh();
	}

	public void drawingChanged(Drawing scene) {
	}
}
