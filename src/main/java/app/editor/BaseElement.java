package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The view of one element in one port, made by the port's HandleFactory. The port recomputes it
 * with update() (the element's place on screen), draws it with draw() and then drawOverlay(), and
 * picks with hitTest() (the element) and hitLabel() (its label); a label is dragged with
 * startDrag() and drag(). This base shows an element that has no picture of its own in the port:
 * it draws nothing and is never hit.
 */
public class BaseElement {

	/** The element shown; node is the same element, under the name the point views use. */
	public PGElement element;

	public PGElement node;

	/** The port; port is the same port, under the name the line views use. */
	public Kernel kernel;

	public Kernel port;

	/** The port's colours. */
	public ViewColors palette;

	/** The element is drawn and can be picked: it is defined and shown. */
	public boolean enabled;

	/** The element is drawn as selected: it is highlighted (PGElement.isHighlighted). */
	public boolean selected;

	/** The element can be picked at all (a view may turn this off). */
	public boolean hittable = true;

	/** Point sizes follow zoomFactor when scaled is set. */
	public boolean scaled;

	public double zoomFactor = 1.0;

	/** The marks of a point: the dot or image that draw() paints before paint(). */
	public Pen pen;

	/** The label of a point. */
	public LabelRenderer labelRenderer;

	/** The drawing a user's algorithm made (ElementView draws it); null for other views. */
	public ExternalContext context;

	public BaseElement(PGElement element, Kernel kernel) {
		this.element = element;
		this.node = element;
		this.kernel = kernel;
		this.port = kernel;
		this.palette = kernel.palette;
		this.pen = new Pen(kernel);
		this.labelRenderer = new LabelRenderer(kernel);
	}

	public PGElement getElement() {
		return element;
	}

	/** Recomputes the view from its element; the port calls it before drawing. */
	public void update() {
		selected = element.isHighlighted();
		updateElement();
		refreshElement();
	}

	/**
	 * Reads again what the view keeps of its element (ElementView: the element's drawing); update()
	 * calls it. The base keeps nothing of its own to read.
	 */
	public void refreshElement() {
	}

	/** Whether the view's pixel sizes stay as they are when the port zooms (else they follow zoomFactor). */
	public boolean isFixedSize() {
		return !scaled;
	}

	/** The element's own part of update(): whether it is shown now. */
	public void updateElement() {
		enabled = element.valid && (element.visible || kernel.showAll);
	}

	/** Adapts the view to the port's size; the port calls it before update(). */
	public void updateSize() {
	}

	/** Draws the element: its marks (pen), then what paint() adds. */
	public void draw(Graphics2D g) {
		if (enabled) {
			pen.paint(g);
			paint(g);
		}
	}

	/** What the view draws over its marks; the base has none. */
	public void paint(Graphics2D g) {
	}

	/** Drawn after every view's draw(), so it lies on top of all elements. */
	public void drawOverlay(Graphics2D g) {
	}

	/** Whether the element is hit at a screen point. */
	public boolean hitTest(int x, int y) {
		return false;
	}

	/** Whether the element is hit at a screen point; showMarker widens the tolerance. */
	public boolean contains(int x, int y, boolean showMarker) {
		return hitTest(x, y);
	}

	/** Whether the element's label is at a screen point. */
	public boolean hitLabel(int x, int y) {
		return false;
	}

	/** A label drag starts at a screen point (after hitLabel answered true there). */
	public void startDrag(int x, int y) {
	}

	/** The label is dragged to a screen point. */
	public void drag(int x, int y) {
	}

	public boolean isDraggable() {
		return false;
	}

	/** The number of screen coordinates the view's position has (2 for a point, 0 for none). */
	public int getSlotCount() {
		return 0;
	}

	/** 0 for an element without a curve, 1 for a curve (PlotElement). */
	public int getKind() {
		return 0;
	}

	/** The drawing order in the port: higher layers are drawn later, on top. */
	public int getLayer() {
		return 1;
	}

	/** The screen position of the element near a screen point, or null if it has none. */
	public Point2D getPosition(int rx, int ry) {
		return null;
	}

	/** The screen point of the element nearest to a screen point, or null if it has none. */
	public Point2D nearestPoint(int x, int y) {
		return null;
	}

	public boolean isVisible() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	/** The element can be picked now: shown, hittable and in a pickable layer. */
	public boolean isPickable() {
		return enabled && hittable && getAppearance().layer > kernel.minLayer;
	}

	/** The element is to be drawn now. */
	public boolean isDrawable() {
		return enabled;
	}

	/** The element's style (its Coords). */
	public Coords getAppearance() {
		return element.getAppearance();
	}

	/** The element's size and line width (the same Coords as its appearance). */
	public Coords getCoords() {
		return element.coords;
	}

	/** The element's colour in the kernel's colour table. */
	public Color getColor() {
		return kernel.getColorScheme().getColorAt(getColorIndex());
	}

	public int getColorIndex() {
		return getAppearance().color;
	}

	/** The colour of labels and outlines: the scheme's black. */
	public Color getLabelColor() {
		return kernel.getColorScheme().getBlack();
	}

	/** The outline of the element's mark on screen, or null if it has none. */
	public Shape getOutline() {
		return null;
	}

	/** Where the element's image is kept (its appearance; image is null for none). */
	public Coords getPicture() {
		return getAppearance();
	}

	// ---- views that keep what they draw (LocusTracer traces a locus) and their children

	/** The view must work out again what it keeps before it is drawn (recalculate). */
	public boolean needsUpdate = true;

	/** The element whose copy this view shows (createChild), or null. */
	private PGElement original;

	/** The element this view is drawn as a part of (attach), or null. */
	private PGElement owner;

	/**
	 * Works out again what the view draws: a child (createChild) gives its copy the original's
	 * place and look of the moment first. Then the view is recomputed (update).
	 */
	public void recalculate() {
		if (original != null) {
			copyPlace(original, element);
			element.visible = owner == null || owner.visible;
			element.selected = owner != null && owner.selected;
		}
		update();
		needsUpdate = false;
	}

	/** The same at the view's best quality; a view without a quality of its own recalculates. */
	public void refresh() {
		recalculate();
	}

	/** The animation took t steps: the view recalculates. */
	public void advance(int t) {
		recalculate();
	}

	/** Draws what the element has left behind as it moved (a traced curve); the base has none. */
	public void paintTrace(Graphics2D g) {
	}

	/** Whether the element's curve passes the screen point; the base's hit test. */
	public boolean hitTestCurve(int x, int y) {
		return hitTest(x, y);
	}

	/** 0 for an element drawn as a point or not at all, 1 for a curve (getKind). */
	public int getCurveDimension() {
		return getKind();
	}

	/** The view is drawn: its element is shown and still part of the construction. */
	public boolean isActive() {
		return enabled && element.isActive();
	}

	/** The colour the element is drawn in unless its style says otherwise: its own colour. */
	public Color getDefaultColor() {
		return getColor();
	}

	/** Whether a curve marks the points it was sampled at: a selected one does. */
	public boolean showsPoints() {
		return selected;
	}

	/** Whether the element is drawn over a shadow in the selection colour: a selected one is. */
	public boolean isShadowed() {
		return selected;
	}

	/** Gives the view's element its own style (a child's copy gets one). */
	public void setCoords(Coords c) {
		element.setCoords(c);
	}

	/**
	 * A view of a copy of this view's element, made by the port's factory: LocusTracer keeps one
	 * such child per step of a trace. Its recalculate() gives the copy the element's place of the
	 * moment, so the child goes on showing it after the element has moved on.
	 */
	public BaseElement createChild() {
		PGElement copy;
		try {
			copy = element.getClass().getConstructor(ElementFactory.class).newInstance(element.getKernel());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no copy of " + element.getClass().getName(), e);
		}
		// The copies carry no label: one label at each step would cover the curve.
		copy.name = "";
		BaseElement child = kernel.createElement(copy);
		child.original = element;
		return child;
	}

	/** The view is drawn as a part of the element owner (a locus's child): shown and selected with it. */
	public void attach(PGElement owner) {
		this.owner = owner;
	}

	/** Gives the element to the place (and validity) of the element from, of the same class. */
	private static void copyPlace(PGElement from, PGElement to) {
		to.valid = from.valid;
		to.onCurve = from.onCurve;
		if (from instanceof PointNode) {
			((PointNode) to).vector.set(((PointNode) from).vector);
		}
		if (from instanceof Edge) {
			((Edge) to).startVertex.set(((Edge) from).startVertex);
			((Edge) to).endVertex.set(((Edge) from).endVertex);
			((Edge) to).offset.set(((Edge) from).offset);
		}
		if (from instanceof Circle) {
			Circle c = (Circle) to;
			c.matrix.assign(((Circle) from).matrix);
			c.isCircle = ((Circle) from).isCircle;
			c.isConic = ((Circle) from).isConic;
			c.isParabola = ((Circle) from).isParabola;
		}
		if (from instanceof Polygon) {
			java.util.Vector vertices = ((Polygon) from).vertices, copies = ((Polygon) to).vertices;
			copies.setSize(vertices.size());
			for (int i = 0; i < vertices.size(); i++) {
				if (copies.get(i) == null) {
					copies.set(i, new ElementReference(null));
				}
				copyPlace((PGElement) vertices.get(i), (PGElement) copies.get(i));
			}
		}
	}

	// ---- the predicates and colours the views of the hyperbolic and spherical ports read

	/** Whether the pointer is over the element (PGElement.isHovered). */
	public boolean isHovered() {
		return element.isHovered();
	}

	/** Whether the element is drawn highlighted: a selected one is (PGElement.isHighlighted). */
	public boolean isHighlighted() {
		return element.isHighlighted();
	}

	/** The colour of the element's curve or outline: its own, or its label colour when its style turns its colour off. */
	public Color getStrokeColor() {
		return getAppearance().isEnabled() ? getColor() : getLabelColor();
	}

	/** The colour of the element's inside: its colour, translucent as a polygon's fill (PolygonView). */
	public Color getFillColor() {
		return ColorUtil.blend(getColor(), 0.3 * palette.getDepth(element.getDisplaySize(getAppearance())), 0);
	}

	/** Whether the element's inside is drawn: a polygon's and an angle mark's are, a curve's is not. */
	public boolean isFilled() {
		return element instanceof Polygon || element instanceof AngleElement;
	}

	/** Whether the element's outline is drawn: it has a line width. */
	public boolean isOutlined() {
		return getAppearance().lineSize > 0;
	}
}
