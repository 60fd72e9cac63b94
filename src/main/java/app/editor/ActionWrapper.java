package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Wraps a cindy action into a task
 */
public class ActionWrapper extends Task {
    public final ElementFactory kernel;
    public final PGElement element;

    public ActionWrapper(ElementFactory kernel, PGElement element) {
        this.kernel = kernel;
        this.element = element;
    }

    @Override
    public void execute() {
		// Updates element in the scene of kernel; finish does nothing.
		kernel.scene.updateElement(element);
    }

    @Override
    public void finish() {
    }
}
