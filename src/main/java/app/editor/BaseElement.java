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

	/** The element is selected. */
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
		selected = element.selected;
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
}
