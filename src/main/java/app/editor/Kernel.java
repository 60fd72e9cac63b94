package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A view (port) of a kernel's construction: it holds the elements it shows and the handles
 * (Locatable) placed over it, and draws them on the kernel's background colour. Subclasses give
 * the projection (EuclideanPort).
 */
public abstract class Kernel extends JPanel {

	private static int lastId;

	public String id;

	public ElementFactory kernel;

	/** The offscreen image the view is drawn into. */
	public Image buffer;

	public ViewSettings settings = new ViewSettings();

	protected final Vector<PGElement> shown = new Vector<PGElement>();

	protected final HashMap<Locatable, Component> handles = new HashMap<Locatable, Component>();

	private boolean active = true;



	/** The views of the shown elements, one a shown element, made by viewFactory. */
	protected final Vector<BaseElement> views = new Vector<BaseElement>();

	/** Gives each element its view in this port (EuclideanPort: an EuclideanHandleFactory). */
	protected HandleFactory viewFactory;

	/** The colours the views draw with (AngleMarker reads them as colorScheme). */
	public final ViewColors palette = new ViewColors(this);

	public final ViewColors colorScheme = palette;

	/** The element a Painter (AngleArcDrawer) paints, for its colours; the view sets it first. */
	public PGElement style;

	/** Hidden elements are shown too. */
	public boolean showAll;

	/** Elements of this appearance layer or below are not picked. */
	public int minLayer;

	/** The picture behind the view, or null. */
	public ViewBackground background;

	protected Kernel(ElementFactory kernel) {
		this.kernel = kernel;
		id = getTypeName() + (++lastId);
		setLayout(null);
		setPreferredSize(new Dimension(600, 450));
	}

	/**
	 * Puts the picture of the file behind the view, fitted by mode (0 stretch, 1 centre, 2 tile,
	 * 3 cover, 4 fit) and faded toward the background colour by fade (0 to 1); an empty file name
	 * takes the picture away.
	 */
	public void setBackgroundImage(String file, int mode, double fade) throws java.io.IOException {
		background = file.length() == 0 ? null : ViewBackground.load(new java.io.File(file), mode, fade);
		repaint();
	}

	/** The type name under which the port is written to a file (port Type() {...}). */
	public abstract String getTypeName();

	/** The screen point of a homogeneous point. */
	public abstract void toScreen(Vec v, ScreenPoint p);

	public abstract void write(SceneWriter writer);

	/** Lays an overlay (a replay's pointer or timecode) over the whole port. */
	public void addOverlay(Overlay overlay) {
		if (overlay.getParent() != this) {
			add(overlay, 0);
		}
		overlay.setBounds(0, 0, getWidth(), getHeight());
		overlay.setActive(true);
	}

	public void removeOverlay(Overlay overlay) {
		overlay.clear();
		remove(overlay);
	}

	public void prepare(PGElement element) {
		element.displayed = true;
	}

	public void add(PGElement element, ElementFactory kernel) {
		if (!shown.contains(element)) {
			shown.add(element);
			if (viewFactory != null) {
				views.add(element.accept(viewFactory));
			}
		}
		repaint();
	}

	/** The view of a shown element, or null. */
	public BaseElement getView(PGElement element) {
		for (BaseElement v : views) {
			if (v.element == element) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Recomputes every view from its element and draws them, lower layers first (polygons, conics,
	 * lines, points), then their overlays (the labels of lines).
	 */
	protected void paintViews(Graphics2D g) {
		BaseElement[] order = views.toArray(new BaseElement[views.size()]);
		java.util.Arrays.sort(order, (a, b) -> a.getLayer() - b.getLayer());
		for (BaseElement v : order) {
			v.updateSize();
			v.update();
		}
		for (BaseElement v : order) {
			v.draw(g);
		}
		for (BaseElement v : order) {
			v.drawOverlay(g);
		}
	}

	/** How the port traces loci (LocusTracer). */
	public final TraceSettings traceSettings = new TraceSettings();

	/** Sets how the port traces loci (TraceSettings: 0 fully, 1 fast, 3 not at all) and redraws. */
	public void setTraceMode(int mode) {
		traceSettings.mode = mode;
		for (BaseElement v : views) {
			v.needsUpdate = true;
		}
		repaint();
	}

	/** A view of the element in this port that the port does not show itself (LocusTracer's children). */
	public BaseElement createElement(PGElement element) {
		return element.accept(viewFactory);
	}

	/**
	 * Recomputes every view at its best quality (a locus traced finely) and draws them: a drag has
	 * ended. A port that traces fast or not at all (TraceSettings) keeps its views as they are.
	 */
	public void refreshViews() {
		for (BaseElement v : views) {
			if (traceSettings.mode == 0) {
				v.refresh();
			}
		}
		repaint();
	}

	/** The view hit at a screen point, the one drawn last first; null if none is hit. */
	public BaseElement getViewAt(int x, int y) {
		BaseElement hit = null;
		for (BaseElement v : views) {
			if (v.hitTest(x, y) && (hit == null || v.getLayer() >= hit.getLayer())) {
				hit = v;
			}
		}
		return hit;
	}

	/**
	 * Places the point a pen stroke puts at a screen point (AbstractStrokeAnalyzer.createPoint): on
	 * the point shown there, if any, else at the plane point there.
	 */
	public void placeLabel(PointBuilder builder, int x, int y) {
		BaseElement v = getViewAt(x, y);
		if (v != null && v.element instanceof ElementReference) {
			builder.existing = v.element;
		} else {
			screenToWorld(x, y, builder.position);
		}
	}

	/** The view whose label is at a screen point; null if none. */
	public BaseElement getLabelAt(int x, int y) {
		for (int i = views.size() - 1; i >= 0; i--) {
			if (views.get(i).hitLabel(x, y)) {
				return views.get(i);
			}
		}
		return null;
	}

	public ColorScheme getColorScheme() {
		return kernel != null ? kernel.palette : DEFAULT_SCHEME;
	}

	private static final ColorScheme DEFAULT_SCHEME = new ColorScheme();

	public ViewSettings getDrawOptions() {
		return settings;
	}

	/** The screen point of a homogeneous point. */
	public void toScreen(Vec v, Point2D p) {
		ScreenPoint s = new ScreenPoint();
		toScreen(v, s);
		p.set(s.x, s.y);
	}

	public void toScreen(Vec v, Point p) {
		ScreenPoint s = new ScreenPoint();
		toScreen(v, s);
		p.setLocation((int) Math.round(s.x), (int) Math.round(s.y));
	}

	/** The homogeneous point shown at a screen point. */
	public abstract void screenToWorld(int x, int y, Vec v);


	public void show(PGElement element) {
		add(element, kernel);
	}

	public void addElement(PGElement element, ViewSettings settings) {
		add(element, kernel);
	}

	public void removeElement(PGElement element) {
		shown.remove(element);
		views.remove(getView(element));
		repaint();
	}

	public void detachElement(PGElement element) {
		removeElement(element);
	}

	/** Puts the pointer at a screen point of this port. */
	public void updatePosition(Pointer pointer, int x, int y) {
		pointer.port = this;
		pointer.x = x;
		pointer.y = y;
	}

	public void elementChanged(PGElement element) {
		repaint();
	}

	/** Shows a handle's control over the view, where the handle says. */
	public void addListener(Locatable handle) {
		Component c = (Component) handle.getFrame().getComponent();
		c.setBounds(new Rectangle(handle.getLocation(), c.getPreferredSize()));
		add(c);
		handles.put(handle, c);
		revalidate();
		repaint();
	}

	public void removeListener(Locatable handle) {
		Component c = handles.remove(handle);
		if (c != null) {
			remove(c);
		}
		repaint();
	}

	/** Adds the port's own tools (tool set "port.<type name>") to a toolbar. */
	public void addPorts(ToolPanel panel, CommandAction[] actions, ElementFactory factory) {
		ToolbarBuilder.addToolbarItems(panel, Settings.lookup("port." + getTypeName()), actions, factory);
	}

	public Frame getFrame() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return w instanceof Frame ? (Frame) w : null;
	}

	public String makeTitle(String file) {
		return file + " - " + Translations.translate(getTypeName());
	}

	public void activate() {
		active = true;
		repaint();
	}

	public void deactivate() {
		active = false;
	}

	public void refresh() {
		repaint();
	}

	/** Draws the view's next frame (PooledUpdater): the views are computed again and drawn. */
	public void advance() {
		repaint();
	}

	public void hideView() {
		setVisible(false);
	}

	public void reset() {
		shown.removeAllElements();
		views.removeAllElements();
		repaint();
	}

	public void configure(ViewSettings settings) {
		this.settings = settings;
		repaint();
	}

	public void release() {
		shown.removeAllElements();
		views.removeAllElements();
		for (Component c : handles.values()) {
			remove(c);
		}
		handles.clear();
	}

	public void close() {
		release();
		Frame f = getFrame();
		if (f != null) {
			f.dispose();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (buffer == null || buffer.getWidth(null) != getWidth() || buffer.getHeight(null) != getHeight()) {
			buffer = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
		}
		Graphics bg = buffer.getGraphics();
		bg.setColor(kernel.palette.getBackground());
		bg.fillRect(0, 0, getWidth(), getHeight());
		if (background != null) {
			background.paint(bg, this);
		}
		paintView(bg);
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	/** Draws the view's own content (axes, grid, elements) on its background. */
	protected abstract void paintView(Graphics g);

	/**
	 * Prints the view at the given scale (inches per unit): the pixels between the screen points
	 * of (0, 0) and (1, 0) become scale inches of 72 points. A view without a unit (all its points
	 * at one place) prints at screen size.
	 */
	public void print(Graphics g, PageFormat format, double scale) {
		Graphics2D pg = (Graphics2D) g.create((int) format.getImageableX(), (int) format.getImageableY(),
				(int) format.getImageableWidth(), (int) format.getImageableHeight());
		pg.setColor(Color.white);
		pg.fillRect(0, 0, (int) format.getImageableWidth(), (int) format.getImageableHeight());
		Point2D origin = new Point2D(), unit = new Point2D();
		toScreen(new Vec(0, 0, 1), origin);
		toScreen(new Vec(1, 0, 1), unit);
		double unitPixels = origin.distance(unit);
		if (unitPixels > 0) {
			pg.scale(scale * 72 / unitPixels, scale * 72 / unitPixels);
		}
		paintView(pg);
		pg.dispose();
	}

	// ---- the names the views of the hyperbolic and spherical ports give the projection

	/** Sets p to the screen point of v (toScreen); false when v has none in this port. */
	public boolean project(Vec v, Point2D p) {
		toScreen(v, p);
		return !Double.isNaN(p.x) && !Double.isNaN(p.y);
	}

	/** The homogeneous point shown at a screen point given in fractions of a pixel (screenToWorld). */
	public void mapPoint(double x, double y, Vec v) {
		screenToWorld((int) Math.round(x), (int) Math.round(y), v);
	}
}
