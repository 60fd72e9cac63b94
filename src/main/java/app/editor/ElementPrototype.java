package app.editor;

import java.io.PrintWriter;

/**
 * An element behaviour of a kind given by its class (BlinkingElement, ColorElement,
 * CountingElement, ExpandStep, ToggleElement), made by the class's FACTORY in the context of the
 * kernel's element behaviours, with its parameters. It is a behaviour of the physics world: when a
 * run of the animation starts it applies itself (apply) and sets its flag (enableFlag); then, while
 * the context is active, it counts each frame (tick) and on each step of the context takes its step
 * (step) and blinks (blink). A hook does nothing unless the kind has it. The context is read under
 * the names context, kernel, owner and state, the parameters as source. In a construction file it is
 * the block {@code behavior {Kind(A, B, "text"); }}: the elements it names, then its texts.
 */
public class ElementPrototype extends ElementBehavior {

	public final KernelContext context;

	/** The same as context. */
	public final KernelContext kernel;

	/** The same as context. */
	public final KernelContext owner;

	/** The same as context. */
	public final KernelContext state;

	public final Parameters source;

	public ElementPrototype(KernelContext context, Parameters parameters) {
		super(parameters.element);
		this.context = context;
		this.kernel = context;
		this.owner = context;
		this.state = context;
		this.source = parameters;
	}

	public void apply() {
	}

	public void enableFlag() {
	}

	public void tick() {
	}

	public void step() {
	}

	public void blink() {
	}

	/** A run starts. */
	public void resetState() {
		apply();
		enableFlag();
	}

	/**
	 * A frame: the tick, and on a step of the context the step (at this behaviour's place in the
	 * world) and the blink. A set gone through to its end is left (KernelContext.endExpansion).
	 */
	public void startStep() {
		if (!context.active) {
			return;
		}
		tick();
		if (context.isStep()) {
			context.index = construction.viewPort.behaviors.indexOf(this);
			try {
				step();
			} catch (ArrayIndexOutOfBoundsException e) {
				context.endExpansion();
			}
			blink();
		}
	}

	public void writeBehavior(PrintWriter out, WriteInfo writeInfo) {
		StringBuffer args = new StringBuffer();
		for (int i = 0; i < source.elements.size(); i++) {
			args.append(i > 0 ? "," : "").append(source.elements.get(i).name);
		}
		for (int i = 0; source.args != null && i < source.args.length; i++) {
			args.append(args.length() > 0 ? "," : "").append(Strings.quote(source.args[i]));
		}
		out.println("behavior {" + getClass().getSimpleName() + "(" + args + ");");
		writeLevelCalls(out, this, writeInfo);
		out.println("         }");
	}
}
