package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A construction step (algorithm): computes its output elements (elements) from its parents. The
 * kernel runs it as an Operation: setInputs hands it the parents (setParents), initialize makes
 * the outputs (createElements), compute places them (updateGeometry), finish ties them to the step.
 * Recomputing the construction runs compute again, in construction order.
 * <p>
 * In a construction file a step is a block: the class name, the names of its parents, and calls
 * that name its outputs, give their style, set its free coordinates and its properties:
 *
 * <pre>
 * algorithm FreePoint() {
 *    setName("A");
 *    setColor(2);
 *    setSize(3);
 *    setLabelPosition(3, 3);
 *    setPosition(1.0, 2.0, 1.0);
 * }
 * algorithm Join(A, B) {
 *    setName("a");
 *    setColor(3);
 *    setLineSize(1);
 * }
 * </pre>
 *
 * Each setName names the next output, and the style calls after it apply to that output. The calls
 * may come before the kernel applies the step (they are then carried out once the outputs exist)
 * or after it.
 */
public abstract class ConstraintBase extends Operation implements AttributeLeaf {

	public PGElement[] parents = new PGElement[0];

	public PGElement[] elements = new PGElement[0];

	/**
	 * The geometry the step computes in: the construction's Euclidean plane, or the geometry of
	 * the basis it was made in (setMode).
	 */
	public ModeKind geometry = ModeKind.EUCLIDEAN;

	/** The basis the step's coordinates are given in; null for the plane's own coordinates. */
	public PGElement owner;

	/** The points a constraint step moves (TetrahedronConstraint snaps them onto corners). */
	public PGElement[] points = new PGElement[0];

	/**
	 * The matrix that takes the plane's coordinates into those of the basis the step was made in
	 * (owner), applied to its inputs first (Vector2Cache.apply); null for the plane's own
	 * coordinates.
	 */
	public Vector2Cache preTransform;

	/** File calls that came before the outputs existed, in order. */
	private final Vector<Runnable> pending = new Vector<Runnable>();

	private boolean initialized;

	/** How many outputs setName has named so far. */
	private int named;

	/** Makes the step's output elements (and keeps them in elements). */
	public abstract PGElement[] createElements(ElementFactory factory);

	/** Computes the outputs from the parents. */
	public abstract void updateGeometry();

	@Override
	public void setContext(Object context) {
		super.setContext(context);
		if (context instanceof Drawing) {
			for (Object o : ((Drawing) context).document) {
				// Euclidean, or a hyperbolic or elliptic construction (SceneWriter.setElementType)
				if (o instanceof ModeKind) {
					geometry = (ModeKind) o;
				}
			}
		}
	}

	@Override
	public void setInputs(PGElement[] inputs) {
		setParents(inputs);
	}

	public void setParents(PGElement parents[]) {
		this.parents = parents;
		this.inputs = parents;
	}

	public PGElement[] getParents() {
		return parents;
	}

	/** The parents, under the names the transformations give setParents. */
	public void setElements(PGElement[] elements) {
		setParents(elements);
	}

	public void define(PGElement[] elements) {
		setParents(elements);
	}

	/** Makes the step compute in the geometry (the geometry of the basis it is made in). */
	public void setMode(ModeKind mode) {
		geometry = mode;
		preTransform = mode.getBaseTransform();
	}

	// ---- constraints: steps that move their points (TetrahedronConstraint); getKind tells them
	// apart (1) from the steps that only compute their outputs (0)

	public int getKind() {
		return 0;
	}

	/** Forgets what earlier solves found; a step that is no constraint has nothing to forget. */
	public void reset() {
	}

	/**
	 * Moves the points to satisfy the constraint: bit 0 set when they had to move far, bit 1 when
	 * two of them fell together. A step that is no constraint moves nothing and answers 0.
	 */
	public int solve() {
		return 0;
	}

	/** Takes the points' positions before a move; a step that is no constraint keeps none. */
	public void readPositions() {
	}

	/** Takes the points' positions again after they moved; none for a step that is no constraint. */
	public void refreshPositions() {
	}

	public int getParentCount() {
		return parents.length;
	}

	@Override
	public void initialize() {
		PGElement[] made = createElements(kernel);
		if (made != null) {
			elements = made;
		}
		outputs = elements;
		initialized = true;
		for (Runnable r : pending) {
			r.run();
		}
		pending.clear();
	}

	@Override
	public void compute() {
		updateGeometry();
		for (PGElement e : elements) {
			e.valid = isDefined(e);
			e.onCurve = isReal(e);
			if (e instanceof Circle) {
				((Circle) e).classify();
			}
		}
	}

	/**
	 * Whether the element is real (PGElement.onCurve): a point or line whose coordinates are real
	 * up to a common complex factor, so that each x_i·conj(x_j) is real. Other elements count as
	 * real.
	 */
	public static boolean isReal(PGElement e) {
		if (!(e instanceof PointNode)) {
			return true;
		}
		Vec v = ((PointNode) e).vector;
		double[] re = { v.re0, v.re1, v.re2 }, im = { v.im0, v.im1, v.im2 };
		for (int i = 0; i < 3; i++) {
			for (int j = i + 1; j < 3; j++) {
				if (Math.abs(im[i] * re[j] - re[i] * im[j]) > 1e-9 * v.normSquared()) {
					return false;
				}
			}
		}
		return true;
	}

	/** Whether the step traces a locus (Locus): replays of the construction leave loci out (Drawing.lookup). */
	public boolean isLocus() {
		return false;
	}

	/** Ties the outputs to this step and gives each unnamed output a free name of its kind. */
	@Override
	public void finish() {
		super.finish();
		for (PGElement e : elements) {
			if (e.name == null && kernel != null) {
				e.name = freeName(e);
			}
		}
	}

	/** Whether the element's last computation gave it a position (not zero, not NaN). */
	public static boolean isDefined(PGElement e) {
		if (e instanceof PointNode) {
			Vec v = ((PointNode) e).vector;
			return v.status == 0 && v.isNonZero() && !Double.isNaN(v.normSquared()) && !Double.isInfinite(v.normSquared());
		}
		if (e instanceof Circle) {
			Vector2Cache m = ((Circle) e).matrix;
			return m.state == 0 && !m.isZero() && !Double.isNaN(m.norm()) && !Double.isInfinite(m.norm());
		}
		if (e instanceof AngleElement) {
			AngleElement a = (AngleElement) e;
			return a.centerPoint.isNonZero() && a.startPoint.isNonZero() && a.endPoint.isNonZero();
		}
		if (e instanceof Polygon) {
			for (Object p : ((Polygon) e).vertices) {
				if (!((PGElement) p).valid) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A name no element of the kernel or other output of the step has: A, B ... for points, a, b ...
	 * for lines, C0, C1 ... for conics, poly0 ... for polygons, angle0 ... for angles.
	 */
	private String freeName(PGElement e) {
		for (int n = 0;; n++) {
			String name;
			if (e instanceof ElementReference || e instanceof Line) {
				name = String.valueOf((char) ((e instanceof Line ? 'a' : 'A') + n % 26)) + (n < 26 ? "" : Integer.toString(n / 26));
			} else {
				name = (e instanceof Circle ? "C" : e instanceof Polygon ? "poly" : e instanceof AngleElement ? "angle" : "e") + n;
			}
			boolean taken = false;
			for (PGElement other : kernel.scene.elementList) {
				taken |= name.equals(other.name);
			}
			for (PGElement other : elements) {
				taken |= name.equals(other.name);
			}
			if (!taken) {
				return name;
			}
		}
	}

	// ---- dragging

	/** Whether the user can drag the step's output (a free point, a point on a line). */
	public boolean isDraggable() {
		return false;
	}

	/**
	 * Drags the output el towards the homogeneous point v and computes the step again: the drag
	 * vector is set, the step recalculates where the output can go and takes that place. False when
	 * the step cannot be dragged.
	 */
	public boolean moveTo(PGElement el, Vec v) {
		if (!isDraggable()) {
			return false;
		}
		setDragVector(el, v);
		recalculate();
		updateFromDirection();
		compute();
		return true;
	}

	/** A drag begins; a step that is not dragged has nothing to prepare. */
	public void startDragging() {
	}

	/** Where the pointer drags the output el to; a step that is not dragged ignores it. */
	public void setDragVector(PGElement el, Vec v) {
	}

	/** Works out where a drag can put the output; nothing to do for a step that is not dragged. */
	public void recalculate() {
	}

	/** Takes the place a drag worked out as the step's free position; nothing for other steps. */
	public void updateFromDirection() {
	}

	/** Takes the output's current place as the step's free position; nothing for a step without one. */
	public void syncPosition() {
	}

	// ---- free values, properties and state

	/** Adds the step's free values (the free coordinates of a free point); a derived step has none. */
	public void getValues(Vector v) {
	}

	/** Takes the step's free values, in getValues's order; a derived step has none. */
	public void setValues(Vector v) {
	}

	/** Sets a property the step writes with writeProperty; a step without properties has none to set. */
	public void setValue(String name, Complex value) {
		throw new IllegalArgumentException(getClass().getSimpleName() + " has no property " + name);
	}

	/** Writes the step's properties for the output el (writeProperty); the base step has none. */
	public void write(PrintWriter pw, PGElement el) {
	}

	/** Writes the line that sets the property to the value: setProperty("NAME", value); */
	public void writeProperty(PrintWriter pw, PGElement el, String name, int value) {
		pw.println("   setProperty(" + Strings.quote(name) + ", " + value + ");");
	}

	public void writeProperty(PrintWriter pw, PGElement el, String name, Complex value) {
		pw.println("   setProperty(" + Strings.quote(name) + ", " + value.re + ");");
	}

	/** Records the step's state before a change; the base step keeps none beyond its subclass's. */
	public void transferState(StateSaver pss, StateLoader pls) {
	}

	/** Gives the step back a state recorded by transferState; the base step keeps none. */
	public void transferStateAlt(StateSaver pss, StateLoader pls) {
	}

	/** Adds the commands that redo the step's attributes for el; the base step has none. */
	public void addCommands(Vector v, PGElement el) {
	}

	/** The step as text: its class name and its parents' names, as in Join(A, B). */
	public String render(Renderer r) {
		StringBuffer sb = new StringBuffer(getClass().getSimpleName()).append('(');
		for (int i = 0; i < parents.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(parents[i].name);
		}
		return sb.append(')').toString();
	}

	/**
	 * Sets an attribute of the step; the moveTo attribute takes a point "[x, y]" or "[x, y, z]" and
	 * drags the step's first output there.
	 */
	@Override
	public void evaluateInto(BoundedItem key, AttributeValue target) throws EvaluationException2, UnsupportedAttributeException {
		if (!getAttributeList().contains(key) || !"moveTo".equals(key.getKey())) {
			throw new UnsupportedAttributeException(this, key, target);
		}
		String text = target.getString().trim();
		double[] c = { 0, 0, 1 };
		try {
			StringTokenizer st = new StringTokenizer(text.substring(1, text.length() - 1), ",");
			int n = st.countTokens();
			if (!text.startsWith("[") || !text.endsWith("]") || n < 2 || n > 3) {
				throw new EvaluationException2("not a point: " + text);
			}
			for (int i = 0; i < n; i++) {
				c[i] = Double.parseDouble(st.nextToken().trim());
			}
		} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			throw new EvaluationException2("not a point: " + text);
		}
		moveTo(elements[0], new Vec(c[0], c[1], c[2]));
	}

	// ---- the construction file

	/** Writes the step as a block of a construction file (see the class comment). */
	public void writeBlock(PrintWriter pw) {
		pw.print("algorithm " + getClass().getSimpleName() + "(");
		for (int i = 0; i < parents.length; i++) {
			pw.print((i == 0 ? "" : ", ") + parents[i].name);
		}
		pw.println(") {");
		for (PGElement e : elements) {
			Coords c = e.appearance;
			pw.println("   setName(" + Strings.quote(e.name) + ");");
			pw.println("   setColor(" + c.color + ");");
			if (e instanceof ElementReference) {
				pw.println("   setSize(" + c.size + ");");
				pw.println("   setLabelPosition(" + ((PointNode) e).tail.x + ", " + ((PointNode) e).tail.y + ");");
			} else {
				pw.println("   setLineSize(" + c.lineSize + ");");
			}
			if (!e.visible) {
				pw.println("   setVisible(false);");
			}
			// a helper step of a mode (in-macro, never shown) stays hidden when the file is read
			if (e.visible && e.isInMacro()) {
				pw.println("   setVisible(false);");
			}
			if (!c.showLabel) {
				pw.println("   setLabelShown(false);");
			}
			if (e instanceof Edge && ((Edge) e).arrow != null) {
				pw.println("   setArrow(" + c.arrow + ");");
			}
		}
		Vector values = new Vector();
		getValues(values);
		for (Object o : values) {
			Vec v = (Vec) o;
			if (v.im0 == 0 && v.im1 == 0 && v.im2 == 0) {
				pw.println("   setPosition(" + v.re0 + ", " + v.re1 + ", " + v.re2 + ");");
			} else {
				pw.println("   setPosition(" + v.re0 + ", " + v.im0 + ", " + v.re1 + ", " + v.im1 + ", " + v.re2 + ", " + v.im2 + ");");
			}
		}
		write(pw, elements.length > 0 ? elements[0] : null);
		pw.println("}");
	}

	/** Runs a file call now, or once the outputs exist. */
	private void whenCreated(Runnable r) {
		if (initialized) {
			r.run();
		} else {
			pending.add(r);
		}
	}

	/** The output the style calls apply to: the one named last. */
	private PGElement current() {
		return elements[Math.max(named - 1, 0)];
	}

	/** Names the next output. */
	public void setName(String name) {
		whenCreated(() -> {
			if (named < elements.length) {
				elements[named++].name = name;
			}
		});
	}

	public void setColor(int color) {
		whenCreated(() -> current().ownCoords().color = color);
	}

	public void setSize(int size) {
		whenCreated(() -> current().ownCoords().size = size);
	}

	public void setLineSize(int size) {
		whenCreated(() -> current().ownCoords().lineSize = size);
	}

	public void setVisible(boolean visible) {
		whenCreated(() -> current().visible = visible);
	}

	public void setLabelShown(boolean shown) {
		whenCreated(() -> current().ownCoords().showLabel = shown);
	}

	/** Gives a segment an arrow head of that kind (1 to 3); 0 takes it away. */
	public void setArrow(int type) {
		whenCreated(() -> {
			if (current() instanceof Edge) {
				current().ownCoords().arrow = type;
				((Edge) current()).arrow = type == 0 ? null : new ArrowStyle(current(), current().appearance);
			}
		});
	}

	/** The offset of a point's label in pixels, y up. */
	public void setLabelPosition(int x, int y) {
		whenCreated(() -> ((PointNode) current()).tail.setLocation(x, y));
	}

	/** Sets the step's free coordinates (a free point's position) and computes it again. */
	public void setPosition(double x, double y, double z) {
		setPosition(new Vec(x, y, z));
	}

	/** The same with complex coordinates: the real and imaginary part of each in turn. */
	public void setPosition(double xr, double xi, double yr, double yi, double zr, double zi) {
		setPosition(new Vec(xr, xi, yr, yi, zr, zi));
	}

	private void setPosition(Vec v) {
		whenCreated(() -> {
			Vector values = new Vector();
			values.add(v);
			setValues(values);
			compute();
		});
	}

	/** Sets a property (setValue) once the outputs exist. */
	public void setProperty(String name, Complex value) {
		whenCreated(() -> setValue(name, value));
	}
}
