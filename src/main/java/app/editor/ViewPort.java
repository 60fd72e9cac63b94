package app.editor;

import java.util.Vector;

/**
 * The physics world of a kernel: the masses and the behaviours attached to elements, moved on each
 * animation step (issue [K] fills in the simulation). It is a node of the kernel's attribute tree.
 */
public class ViewPort extends DragMode implements AnimatedPG, AttributeLeaf {

	public final Vector masses = new Vector();

	public final Vector behaviors = new Vector();

	private ElementFactory kernel;

	/** Whether the world is simulated while the animation plays. */
	public boolean simulating;

	public ViewPort(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void setKernel(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void init() {
		clear();
	}

	/** Registers the world as a node of the kernel it belongs to. */
	public void register(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/** Called when the construction changed. */
	public void update() {
	}

	/** Puts a restored element's behaviour back into the world. */
	public void attach(Object behavior) {
		if (!behaviors.contains(behavior)) {
			behaviors.add(behavior);
		}
	}

	public void detach(Object behavior) {
		behaviors.remove(behavior);
		masses.remove(behavior);
	}

	public void clear() {
		masses.removeAllElements();
		behaviors.removeAllElements();
	}

	public void dispose() {
		clear();
		kernel = null;
	}

	public void advance(double speed, ElementFactory kernel, double timeslice) {
	}

	/** The name the ticker saves it under (kernel.addAnimation(viewPort)); no element has it. */
	public String toString() {
		return "viewPort";
	}

	public void prepareDragging() {
		simulating = false;
	}

	public void activate() {
		simulating = true;
	}

	public void pauseDragging() {
		simulating = false;
	}

	public void resumeDragging() {
		simulating = true;
	}

	public void stopDragging() {
		simulating = false;
	}

	public void updateHandles() {
		kernel.elements.refreshAll();
	}

	public void endMode() {
		simulating = false;
	}

	public void applyTo(ElementFactory kernel) {
	}

	public void finish() {
	}
}
