package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Stack;
import java.util.Vector;

/**
 * The context the element behaviours of a kernel (ElementPrototype) work in, kept by the physics
 * world. While the animation plays each frame is a tick, and every STEP_FRAMES frames (half a
 * second) a step. The context holds what the behaviours count and collect: the flashes of the
 * highlighter (blinkCount), the colours put into its palette, the ticks counted (counter), and the
 * element an ExpandStep has reached (currentElement and its value), with the stacks of the sets
 * being gone through and index, the place of the behaviour that is taking its step. The element
 * behaviours run on each frame only while the context is active: a ToggleElement switches it on
 * when a run starts, and the end of a run switches it off.
 */
public class KernelContext {

	/** Frames per step. */
	public static final int STEP_FRAMES = 25;

	private final ViewPort world;

	public final Highlighter highlighter;

	public int blinkCount;

	/** The colours the element behaviours have put in. */
	public final Vector palette = new Vector();

	public int paletteCount;

	public boolean active;

	public int counter;

	/** The frames of the current run. */
	public int frame;

	/** The construction the elements of the sets are taken from. */
	public Drawing scope;

	public int index;

	public final Stack indexStack = new Stack();

	public final Stack elementStack = new Stack();

	public final Stack valueStack = new Stack();

	public PGElement currentElement;

	public Expression currentValue;

	public KernelContext(ViewPort world, ElementFactory kernel) {
		this.world = world;
		this.highlighter = new Highlighter(kernel);
		this.scope = kernel.scene;
	}

	/** Whether the animation plays the world. */
	public boolean isAnimating() {
		return world.simulating;
	}

	/** Whether the current frame is a step. */
	public boolean isStep() {
		return frame % STEP_FRAMES == 1;
	}

	/** The index at which the set on top of the stacks was taken. */
	public int topIndex() {
		return ((Integer) indexStack.peek()).intValue();
	}

	/** The set on top of the stacks is used up: it goes, and no element is current. */
	public void endExpansion() {
		if (!indexStack.isEmpty()) {
			indexStack.pop();
			elementStack.pop();
			valueStack.pop();
		}
		currentElement = null;
		currentValue = null;
	}

	/** A run starts: no frame yet, no set being gone through. */
	public void reset() {
		frame = 0;
		indexStack.clear();
		elementStack.clear();
		valueStack.clear();
		currentElement = null;
		currentValue = null;
	}

	/** What the status line shows of the context. */
	public String toString() {
		return Translations.message("physics.ticks") + " " + counter + ", " + Translations.message("physics.flashes") + " " + blinkCount
				+ ", " + Translations.message("physics.colours") + " " + paletteCount
				+ (currentElement != null ? ", " + Translations.message("physics.current") + " " + currentElement.name : "");
	}
}
