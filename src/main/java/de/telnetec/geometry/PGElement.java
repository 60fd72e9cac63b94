package de.telnetec.geometry;

import app.editor.BaseElement;
import app.editor.ColorScheme;
import app.editor.ConstraintBase;
import app.editor.Coords;
import app.editor.ElementFactory;
import app.editor.AssignContext;
import app.editor.Expression;
import app.editor.ExpressionList;
import app.editor.UndefinedValue;
import de.telnetec.math.Complex;
import app.editor.HandleFactory;
import app.editor.IdGenerator;
import app.editor.Operation;
import app.editor.Renderer;
import app.editor.Stroke;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A construction element (point, line, conic ...), computed by its operation from its parents. The
 * kernel keeps the bookkeeping flags: registered (shown in the ports), internal (never shown),
 * displayed, in-macro (a step of a macro not yet added for real). Its appearance is its Coords:
 * coords and appearance are always the same object.
 */
public class PGElement implements Expression {

	/** Passed to Drawing.select to select every element. */
	public static final int ALL = -1;

	public String name;

	public Coords coords = Coords.DEFAULT;

	/** The element's style; the same object as coords. */
	public Coords appearance = Coords.DEFAULT;

	public Operation operation;

	public boolean internal;

	public boolean registered;

	public boolean displayed;

	public boolean selected;

	/**
	 * Whether the user has constructed the element while an exercise runs (ElementHint checks it):
	 * the exercise sets it for an element added meanwhile and for the element it repeats.
	 */
	public boolean constructed;

	/** Whether the element is drawn; hidden helper elements are not. */
	public boolean visible = true;

	/** Whether the element's last computation gave it a position (two parallel lines meet nowhere). */
	public boolean valid = true;

	/**
	 * Whether the element is real: a point or line of the real plane, not a complex one (an
	 * intersection the line misses). ConstraintBase.compute sets it; a locus's trace turns back
	 * where its traced element leaves the real plane.
	 */
	public boolean onCurve = true;

	/** Whether the element is shown even where the port hides such elements. */
	public boolean locked;

	/** The element's script attributes, attribute name to value. */
	public Hashtable attributes = new Hashtable();

	public Stroke path;

	private boolean inMacro;

	private boolean active = true;

	private Object attachment;

	private ElementFactory kernel;

	public PGElement() {
	}

	/** An element of the kernel's construction; the kernel may be null for a scratch element. */
	public PGElement(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/**
	 * Gives the element coordinates of its own, if it still shares Coords.DEFAULT, and the next id.
	 */
	public void assignId(IdGenerator ids) {
		ownCoords().id = ids.nextId();
	}

	public void setCoords(Coords c) {
		coords = c;
		appearance = c;
	}

	/** The element's own Coords, to change its style: a copy of Coords.DEFAULT if it still shares it. */
	public Coords ownCoords() {
		if (coords == Coords.DEFAULT) {
			setCoords(new Coords());
		}
		return coords;
	}

	public Coords getAppearance() {
		return appearance;
	}

	public boolean isInMacro() {
		return inMacro;
	}

	public void setInMacro(boolean inMacro) {
		this.inMacro = inMacro;
	}

	public void setMarked(boolean marked) {
		ownCoords().marked = marked;
	}

	public boolean isMarked() {
		return coords.marked;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** An element is derived when an operation computes it from parents. */
	public boolean isDerived() {
		return operation != null && operation.getInputs().length > 0;
	}

	/** The elements this one is computed from. */
	public PGElement[] getParents() {
		return operation == null ? new PGElement[0] : operation.getInputs();
	}

	/** The elements of the kernel's scene computed directly from this one, in construction order. */
	public Vector<PGElement> getDependents() {
		Vector<PGElement> v = new Vector<PGElement>();
		if (kernel != null) {
			for (PGElement e : kernel.scene.elementList) {
				if (e != this && java.util.Arrays.asList(e.getParents()).contains(this)) {
					v.add(e);
				}
			}
		}
		return v;
	}

	/** A free element: made from no parents and movable anywhere (a free point). */
	public boolean isFree() {
		return !isDerived() && isDraggable();
	}

	/** Whether the element can be dragged: a free point, or a point bound to a line. */
	public boolean isDraggable() {
		return operation instanceof ConstraintBase && ((ConstraintBase) operation).isDraggable();
	}

	/**
	 * Moves the element towards the homogeneous point v, as far as its operation lets it (a point on
	 * a line stays on the line), and computes it again. The elements built on it follow when the
	 * construction is computed again (Drawing.rebuild). False when the element cannot be dragged.
	 */
	public boolean moveTo(Vec v) {
		return isDraggable() && ((ConstraintBase) operation).moveTo(this, v);
	}

	/** Shows or hides the element (ToggleElementAction). */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Hides the element: a helper element of a construction step. */
	public void suppressCoords() {
		visible = false;
	}

	/** The behaviour (mass, wall ...) attached to the element, if any. */
	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	/** The animation attached to the element (a spring, a bouncer), if any. */
	public Object getAnimation() {
		return attachment;
	}

	public void attach(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public ElementFactory getKernel() {
		return kernel;
	}

	/** The element was matched by an equal one being added again: it becomes active again. */
	public void reuse() {
		active = true;
	}

	public Operation getOrigin() {
		return operation;
	}

	/** The step that computes the element (getOrigin). */
	public Operation getDisplay() {
		return operation;
	}

	public void setPath(Stroke path, Object unused) {
		this.path = path;
	}

	/** The element's colour: its colour index in the kernel's colour table. */
	public Color getColor() {
		Color[] table = kernel != null ? kernel.palette.colorTable : ColorScheme.palette;
		return table[appearance.color % table.length];
	}

	/** The look a copy of the element takes over (a locus's children, LocusTracer): its style. */
	public Coords getTransform() {
		return appearance;
	}

	/** The text of the element's label. */
	public String getLabel() {
		return getLabel(Renderer.DEFAULT);
	}

	public String getLabel(Renderer r) {
		return name;
	}

	/** The text of the element's label (getLabel), as the hyperbolic port's line view asks for it. */
	public String label() {
		return getLabel();
	}

	/** The size the element is drawn at with the given style: its point size. */
	public int getDisplaySize(Coords c) {
		return c.size;
	}

	/** A selected element is drawn highlighted, and so is one the exercise marks (ExerciseHost.mark). */
	public boolean isHighlighted() {
		return selected || kernel != null && kernel.exercise != null && kernel.exercise.isMarked(this);
	}

	/** Whether the pointer is over the element (ElementFactory.setHoveredElement). */
	public boolean isHovered() {
		return kernel != null && kernel.hoveredElement == this;
	}

	/**
	 * The element's view made by the port's factory: each kind of element calls the factory's
	 * create overload for its own class.
	 */
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}

	@Override
	public String toString() {
		return name == null ? super.toString() : name;
	}

	/** The element's colour at opacity l. */
	public Color getTranslucentColor(double l) {
		Color c = getColor();
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) Math.round(255 * l));
	}

	/** An element is a value of type 11 to the script language; its value is what hasValue says. */
	public int getType() {
		return 11;
	}

	/** Whether a script reading the element's name gets a value (a point's coordinates ...). */
	public boolean hasValue() {
		return false;
	}

	public Expression getValue() {
		return UndefinedValue.INSTANCE;
	}

	/** A script assigns a complex number x+iy: the element is moved to the point (x, y). */
	public void assign(Complex c, AssignContext context) {
		assign(new Vec(c.re, c.im, 1), context);
	}

	/** A script assigns a list [x, y] or [x, y, z]: the element is moved there. */
	public void assign(ExpressionList list, AssignContext context) {
		if (list.isSecondVector()) {
			assign(list.secondVector(), context);
		} else if (list.isFirstVector()) {
			assign(list.firstVector(), context);
		}
	}

	/** A script assigns another value: a homogeneous point moves the element, others are ignored. */
	public void assign(Expression e, AssignContext context) {
		if (e instanceof Vec) {
			assign((Vec) e, context);
		} else if (e instanceof PGElement && ((PGElement) e).hasValue()) {
			assign(((PGElement) e).getValue(), context);
		}
	}

	private void assign(Vec v, AssignContext context) {
		if (moveTo(v)) {
			context.kernel.scene.rebuild();
		}
	}

	public boolean isSpecial() {
		return false;
	}

	public boolean isVector() {
		return hasValue() && getValue().isVector();
	}

	/** Elements are ordered by name. */
	public boolean isLessThan(Expression e) {
		return e.getType() == 11 ? String.valueOf(name).compareTo(String.valueOf(e.getName())) < 0 : getType() < e.getType();
	}

	public String stringValue() {
		return hasValue() ? getValue().stringValue() : String.valueOf(name);
	}

	public String render(Renderer renderer) {
		return stringValue();
	}

	public ExpressionList toVector() {
		return hasValue() ? getValue().toVector() : new ExpressionList();
	}

	public Expression simplify() {
		return this;
	}

	public Expression copy() {
		return this;
	}

	public boolean isUndefined() {
		return false;
	}

	public void setPosition(Vec v) {
		moveTo(v);
	}

	public boolean isDynamic() {
		return isDraggable();
	}

	// ---- elements that act when clicked (transformations, bases, generators: TransformationBar)

	/**
	 * The element was clicked (its button, at the screen point x, y): a transformation maps the
	 * selected elements, a basis becomes the active one. False when the element does nothing.
	 */
	public boolean onClick(int x, int y) {
		return false;
	}

	/**
	 * Maps each selected element by the element (a transformation: mode 1 forward, -1 backward)
	 * and selects the images instead; false when the element is no transformation.
	 */
	public boolean transformAll(int stepCount, int mode) {
		return false;
	}

	/** A short name of the element's kind (Tr for a transformation, Bas for a basis). */
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** A description of the element for the user, as the port shows it. */
	public String getDescription(app.editor.Kernel port) {
		return getTypeName() + " " + name;
	}

	/** Whether the element is computed from others (isDerived). */
	public boolean isDependent() {
		return isDerived();
	}

	/** Whether the element's last computation gave it a place (valid). */
	public boolean isValid() {
		return valid;
	}

	/** Whether the user may pick the element: a shown one. */
	public boolean isPickable() {
		return visible;
	}

	/** The geometry measured in the element's coordinates (a basis's); null for other elements. */
	public app.editor.ModeKind getGeometry() {
		return null;
	}

	/** Whether the element is a basis of coordinates (BasisElement). */
	public boolean isBasis() {
		return false;
	}

	/** Whether the element is the same as another: the same one. */
	public boolean isSameAs(PGElement other) {
		return other == this;
	}

	/** Whether the element has the same shape as another (the same map, for transformations). */
	public boolean isSameShape(PGElement other) {
		return isSameAs(other);
	}

	/** Whether the element (a transformation) can act on the element source. */
	public boolean acceptsSource(PGElement source) {
		return false;
	}

	/** Whether the element (a transformation) can write its result into the element target. */
	public boolean acceptsTarget(PGElement target) {
		return false;
	}

	/** Whether the user can make elements of this kind with a tool. */
	public boolean isCreatable() {
		return false;
	}

	/** Records the element's own state (saveState of a basis); a plain element has none. */
	public void saveState(app.editor.StateSaver store) {
	}

	public void loadState(app.editor.StateLoader store) {
	}

	public String getName() {
		return name;
	}
}
