package app.editor;

import java.awt.image.BufferedImage;

/**
 * An element's appearance and its bookkeeping in the construction: its id, whether it is marked or
 * pinned, its state, and its style (colour index into the kernel's colour table, point size, line
 * width, label, layer). DEFAULT is shared by elements that have no coordinates of their own yet,
 * so it must not be changed; an element takes a copy before it changes its style.
 */
public class Coords {

	public static final Coords DEFAULT = new Coords();

	public int id;

	public boolean marked;

	public boolean pinned;

	public int state;

	/** Index into the kernel's colour table (ColorScheme.colorTable). */
	public int color = 1;

	/** Radius of a point in pixels; an angle mark adds it to its base radius. */
	public int size = 3;

	/** Width of a line or curve in pixels. */
	public int lineSize = 1;

	/** The arrow of a segment: 0 none, 1 to 3 its kinds of head. */
	public int arrow;

	/** Width of the ring an angle mark draws around its sector. */
	public int margin = 2;

	/** Drawing layer; a port does not pick elements at or below its minLayer. */
	public int layer = 1;

	/** Whether the element's label is shown. */
	public boolean showLabel = true;

	/** Whether the element is drawn in its own colour; false draws it in its label colour. */
	public boolean enabled = true;

	/** The picture drawn in place of a point, or null. */
	public BufferedImage image;

	/** Depth of the element for translucent drawing: 0 is in front. */
	public double depth;

	/** Font style of the label (java.awt.Font.PLAIN, BOLD, ITALIC). */
	public int labelStyle;

	/** Space in pixels between a line and its label. */
	public double labelPadding = 3;

	/** Whether a line's label hangs on a spring (LabelPlacer). */
	public boolean springMode;

	/**
	 * How a line of the hyperbolic port is drawn (ConicCurve): 0 whole, 1 between its first two
	 * parents, 2 between the outermost of its parents.
	 */
	public int kind;

	/** By how many percent of its length a segment of the hyperbolic port is drawn longer (ConicCurve). */
	public double percent;

	public Coords() {
	}

	public Coords(Coords c) {
		id = c.id;
		marked = c.marked;
		pinned = c.pinned;
		state = c.state;
		color = c.color;
		size = c.size;
		lineSize = c.lineSize;
		arrow = c.arrow;
		margin = c.margin;
		layer = c.layer;
		showLabel = c.showLabel;
		enabled = c.enabled;
		image = c.image;
		depth = c.depth;
		labelStyle = c.labelStyle;
		labelPadding = c.labelPadding;
		springMode = c.springMode;
		kind = c.kind;
		percent = c.percent;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean hasLabel() {
		return showLabel;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public double getDepthValue() {
		return depth;
	}

	/** The drawn width: the line width (an arrow's shaft, a curve). */
	public int getWidth() {
		return lineSize;
	}

	/** The drawn height: the point size. */
	public int getHeight() {
		return size;
	}

	public int getLabelStyle() {
		return labelStyle;
	}

	/** Takes over the style of c (a locus's child copies it from the locus or the traced element). */
	public void setFrom(Coords c) {
		color = c.color;
		size = c.size;
		lineSize = c.lineSize;
		arrow = c.arrow;
		margin = c.margin;
		layer = c.layer;
		showLabel = c.showLabel;
		enabled = c.enabled;
		image = c.image;
		depth = c.depth;
		labelStyle = c.labelStyle;
		labelPadding = c.labelPadding;
	}

	/** The three values a locus gives its children in a frame (LocusTracer): colour (x), point size (y), line width (z). */
	public int getX() {
		return color;
	}

	public int getY() {
		return size;
	}

	public int getZ() {
		return lineSize;
	}

	public void setX(int x) {
		color = x;
	}

	public void setY(int y) {
		size = y;
	}

	public void setZ(int z) {
		lineSize = z;
	}
}
