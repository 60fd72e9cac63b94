package app.editor;

import de.telnetec.animations.Environment;
import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Vector;

/**
 * The physics world of a kernel: the behaviours (masses, walls, springs, the environment's forces,
 * element behaviours) and, among them, the masses. While the animation plays, each frame of the
 * ticker advances it by FRAME_TIME times the speed, in STEPS time steps: forces are gathered, the
 * masses move (velocity by force over mass, position by velocity), walls bounce them; then the
 * points of the masses are put where the masses are and the construction is computed again. A
 * negative direction runs the world back through its past (a reversing Bouncer flips it). It is the drag session
 * of the animation control: a point the user drags while it plays is taken into the world, and it
 * holds its behaviours as the session's selection. Behaviours can be put into numbered levels,
 * which a saved file keeps.
 */
public class ViewPort extends DragMode implements AnimatedPG, AttributeLeaf {

	/** World time of one frame at speed 1. */
	public static final double FRAME_TIME = 0.05;

	/** Time steps per frame. */
	public static final int STEPS = 10;

	public final Vector masses = new Vector();

	public final Vector behaviors = new Vector();

	/** The levels, each a Vector of the behaviours in it. */
	public final Vector levels = new Vector();

	/**
	 * 1 while time runs forwards; -1 while the world runs back through its past (a reversing Bouncer
	 * turns it): the masses go back the way they came, frame by frame, and at the start of the run
	 * time runs forwards again.
	 */
	public double direction = 1;

	/** The frames of the run so far, each the masses with their places and velocities at its start. */
	private final ArrayDeque history = new ArrayDeque();

	/** The frames the history keeps at most (three minutes). */
	public static final int HISTORY = 9000;

	/** The context of the kernel's element behaviours. */
	public final KernelContext context;

	private ElementFactory kernel;

	/** Whether the world is simulated while the animation plays. */
	public boolean simulating;

	/** Whether a run has started and not yet been stopped. */
	private boolean running;

	public ViewPort(ElementFactory kernel) {
		this.kernel = kernel;
		this.context = new KernelContext(this, kernel);
		this.selection = behaviors;
	}

	public void setKernel(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public ElementFactory getKernel() {
		return kernel;
	}

	public void init() {
		clear();
	}

	/** Registers the world as a node of the kernel it belongs to. */
	public void register(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/**
	 * Called when the construction changed: a behaviour whose element has left the construction
	 * leaves the world.
	 */
	public void update() {
		Object[] all = behaviors.toArray();
		for (int i = 0; i < all.length; i++) {
			if (all[i] instanceof ElementBehavior) {
				PGElement e = ((ElementBehavior) all[i]).element;
				if (e != null && e.getKernel() == kernel && !kernel.scene.elementList.contains(e)) {
					detach(all[i]);
				}
			}
		}
	}

	/**
	 * Puts a behaviour into the world (a restored element's, or one a file makes); a mass is also
	 * one of the masses. The animation control shows once the world holds enough of them.
	 */
	public void attach(Object behavior) {
		if (!behaviors.contains(behavior)) {
			behaviors.add(behavior);
		}
		if (behavior instanceof Mass && !masses.contains(behavior)) {
			masses.add(behavior);
		}
		if (kernel != null && kernel.animationManager != null) {
			kernel.animationManager.attachHandles();
		}
	}

	public void detach(Object behavior) {
		behaviors.remove(behavior);
		masses.remove(behavior);
		for (int i = 0; i < levels.size(); i++) {
			((Vector) levels.elementAt(i)).remove(behavior);
		}
		if (kernel != null && kernel.animationManager != null) {
			kernel.animationManager.detachHandles();
		}
	}

	/** Puts the behaviour into level i (ViewPort levels are made as needed). */
	public void addToLevel(Object behavior, int i) {
		while (levels.size() <= i) {
			levels.add(new Vector());
		}
		Vector level = (Vector) levels.elementAt(i);
		if (!level.contains(behavior)) {
			level.add(behavior);
		}
	}

	public void clear() {
		running = false;
		history.clear();
		masses.removeAllElements();
		behaviors.removeAllElements();
		levels.removeAllElements();
		direction = 1;
	}

	public void dispose() {
		clear();
		kernel = null;
	}

	/**
	 * Makes the behaviour a behavior block names: the class of that name in de.telnetec.animations
	 * or app.editor, made by its FACTORY (an element behaviour, with the named elements as its
	 * parameters and the other arguments as its texts) or by its public constructor that takes the
	 * arguments. It belongs to this world's kernel.
	 */
	public Behavior create(String className, List args) {
		Class c = null;
		String[] packages = { "de.telnetec.animations.", "app.editor." };
		for (int i = 0; i < packages.length && c == null; i++) {
			try {
				c = Class.forName(packages[i] + className);
			} catch (ClassNotFoundException e) {
			}
		}
		if (c == null || !Behavior.class.isAssignableFrom(c)) {
			throw new IllegalArgumentException(Translations.message("loadUnknownClass") + " " + className);
		}
		Object made = null;
		try {
			Field factory = c.getField("FACTORY");
			if (factory.get(null) instanceof ElementFactoryObject) {
				Selection named = new Selection();
				Vector texts = new Vector();
				for (int i = 0; i < args.size(); i++) {
					Object a = args.get(i);
					if (a instanceof ScriptValue && ((ScriptValue) a).element != null) {
						named.add(((ScriptValue) a).element);
					} else if (a instanceof Complex) {
						double d = ((Complex) a).re;
						texts.add(d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d));
					} else {
						texts.add(String.valueOf(a));
					}
				}
				String[] t = (String[]) texts.toArray(new String[texts.size()]);
				made = ((ElementFactoryObject) factory.get(null)).create(context, new Parameters(named, t), t.length > 0 ? t : null);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		Constructor[] constructors = c.getConstructors();
		for (int i = 0; i < constructors.length && made == null; i++) {
			Object[] values = fit(constructors[i].getParameterTypes(), args);
			if (values != null) {
				try {
					made = constructors[i].newInstance(values);
				} catch (InvocationTargetException e) {
					throw new IllegalArgumentException(className + ": " + e.getCause());
				} catch (InstantiationException e) {
					throw new IllegalArgumentException(className + ": " + e);
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException(className + ": " + e);
				}
			}
		}
		if (made == null) {
			throw new IllegalArgumentException(Translations.message("loadUnknownCommand") + " " + className + "/" + args.size());
		}
		((Behavior) made).setConstruction(kernel);
		return (Behavior) made;
	}

	/** The arguments as values of the given types (an element for its name, a number for a Complex), or null. */
	private static Object[] fit(Class[] types, List args) {
		if (types.length != args.size()) {
			return null;
		}
		Object[] values = new Object[types.length];
		for (int i = 0; i < values.length; i++) {
			Object a = args.get(i);
			if (types[i].isInstance(a)) {
				values[i] = a;
			} else if (a instanceof ScriptValue && types[i].isInstance(((ScriptValue) a).element)) {
				values[i] = ((ScriptValue) a).element;
			} else if (a instanceof Complex && types[i] == double.class) {
				values[i] = Double.valueOf(((Complex) a).re);
			} else {
				return null;
			}
		}
		return values;
	}

	/**
	 * Writes a behavior block for each behaviour, in the order they came into the world, and the
	 * formulas of the physics meter if it is shown.
	 */
	public void write(PrintWriter out) {
		WriteInfo info = new WriteInfo((Vector[]) levels.toArray(new Vector[levels.size()]));
		for (int i = 0; i < behaviors.size(); i++) {
			((Behavior) behaviors.elementAt(i)).writeBehavior(out, info);
		}
		PhysMeterPanel meter = kernel.selectionState;
		if (meter != null) {
			out.println("kernel.showMeter(" + Strings.quote(meter.xFormulaField.getText()) + "," + Strings.quote(meter.yFormulaField.getText()) + ","
					+ Strings.quote(meter.zFormulaField.getText()) + ");");
		}
	}

	/** The energy of the world: the masses' kinetic energy and the forces' potential energy. */
	public double getEnergy() {
		double e = 0;
		for (int i = 0; i < behaviors.size(); i++) {
			e += ((Behavior) behaviors.elementAt(i)).getEnergy();
		}
		return e;
	}

	/**
	 * One frame: moves the world on by speed * FRAME_TIME * direction, then the points of the masses
	 * and the construction follow, and the status line reports the world's energy (and the element
	 * behaviours' context, if any).
	 */
	public void advance(double speed, ElementFactory kernel, double timeslice) {
		if (!simulating || behaviors.isEmpty()) {
			return;
		}
		Behavior[] all = (Behavior[]) behaviors.toArray(new Behavior[behaviors.size()]);
		if (direction < 0) {
			rewind(all, kernel);
			return;
		}
		record();
		double h = speed * FRAME_TIME / STEPS;
		context.frame++;
		for (int i = 0; i < all.length; i++) {
			all[i].startStep();
		}
		for (int s = 0; s < STEPS; s++) {
			for (int i = 0; i < all.length; i++) {
				all[i].setTime(h);
				all[i].prepareStep();
			}
			for (int i = 0; i < all.length; i++) {
				interact(all[i]);
			}
			for (int i = 0; i < all.length; i++) {
				all[i].advance(h);
			}
			for (int i = 0; i < all.length; i++) {
				all[i].collide();
			}
		}
		endFrame(all, kernel);
	}

	/** Notes the masses' places and velocities at the start of a frame. */
	private void record() {
		Object[] frame = new Object[2 * masses.size()];
		for (int i = 0; i < masses.size(); i++) {
			Mass m = (Mass) masses.elementAt(i);
			frame[2 * i] = m;
			frame[2 * i + 1] = new double[] { m.x, m.y, m.vx, m.vy };
		}
		history.addLast(frame);
		if (history.size() > HISTORY) {
			history.removeFirst();
		}
	}

	/**
	 * A frame backwards: the masses are put back where they were at the start of the last frame,
	 * and the construction follows. With the past used up, time runs forwards again.
	 */
	private void rewind(Behavior[] all, ElementFactory kernel) {
		if (history.isEmpty()) {
			direction = 1;
			return;
		}
		Object[] frame = (Object[]) history.removeLast();
		for (int i = 0; i < frame.length; i += 2) {
			Mass m = (Mass) frame[i];
			double[] state = (double[]) frame[i + 1];
			m.x = state[0];
			m.y = state[1];
			m.vx = state[2];
			m.vy = state[3];
		}
		endFrame(all, kernel);
	}

	/** Ends a frame: the points of the masses and the construction follow, the status line reports. */
	private void endFrame(Behavior[] all, ElementFactory kernel) {
		for (int i = 0; i < all.length; i++) {
			all[i].endStep();
		}
		kernel.scene.rebuild();
		for (int i = 0; i < all.length; i++) {
			all[i].finishStep();
		}
		kernel.showStatus2(report());
	}

	/**
	 * A behaviour adds its forces to the masses. The forces of an Environment are multiplied by its
	 * strength, and its damping slows every mass down (a force of -damping * mass * velocity).
	 */
	private void interact(Behavior b) {
		if (!(b instanceof Environment)) {
			b.applyInteractions();
			return;
		}
		Environment env = (Environment) b;
		double[] before = new double[2 * masses.size()];
		for (int i = 0; i < masses.size(); i++) {
			Mass m = (Mass) masses.elementAt(i);
			before[2 * i] = m.fx;
			before[2 * i + 1] = m.fy;
		}
		env.applyInteractions();
		for (int i = 0; i < masses.size(); i++) {
			Mass m = (Mass) masses.elementAt(i);
			m.fx = before[2 * i] + env.strength * (m.fx - before[2 * i]) - env.damping * m.mass * m.vx;
			m.fy = before[2 * i + 1] + env.strength * (m.fy - before[2 * i + 1]) - env.damping * m.mass * m.vy;
		}
	}

	/** What the status line shows while the world runs. */
	public String report() {
		String s = Translations.message("physics.energy") + " " + String.format(java.util.Locale.ROOT, "%.3f", getEnergy());
		for (int i = 0; i < behaviors.size(); i++) {
			if (behaviors.elementAt(i) instanceof ElementPrototype) {
				return s + "; " + context;
			}
		}
		return s;
	}

	/** The name the ticker saves it under (kernel.addAnimation(viewPort)); no element has it. */
	public String toString() {
		return "viewPort";
	}

	/** A new run will start with the next activate. */
	public void prepareDragging() {
		simulating = false;
		running = false;
	}

	/**
	 * The world runs. At the start of a run (the first play after a file was read or after a stop)
	 * time runs forwards, every behaviour starts afresh and takes its state from the construction.
	 */
	public void activate() {
		if (!running) {
			running = true;
			direction = 1;
			history.clear();
			context.reset();
			for (int i = 0; i < behaviors.size(); i++) {
				((Behavior) behaviors.elementAt(i)).resetState();
			}
			takeState();
		}
		simulating = true;
	}

	public void pauseDragging() {
		simulating = false;
	}

	/** The points the user moved during the pause are taken in. */
	public void resumeDragging() {
		takeState();
	}

	public void stopDragging() {
		simulating = false;
	}

	public void updateHandles() {
		kernel.elements.refreshAll();
	}

	/** The run is over: the element behaviours are switched off. */
	public void endMode() {
		simulating = false;
		running = false;
		context.active = false;
	}

	private void takeState() {
		for (int i = 0; i < behaviors.size(); i++) {
			((Behavior) behaviors.elementAt(i)).updateState();
		}
	}

	public void applyTo(ElementFactory kernel) {
		setKernel(kernel);
		for (int i = 0; i < behaviors.size(); i++) {
			((Behavior) behaviors.elementAt(i)).setConstruction(kernel);
		}
	}

	/** The ticker lets go of the world: it stops. */
	public void finish() {
		simulating = false;
	}
}
