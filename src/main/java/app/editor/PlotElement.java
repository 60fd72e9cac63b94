package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;

public abstract class PlotElement extends BaseElement {

	private int[] columnBuffer;
	private int[] rowBuffer;
	private int[] xCache;
	private int[] yCache;
	public int gridColumns;
	public int gridRows;
	public double[] xScale;
	public double[] yScale;
	public double[] xOffset;
	public double[] yOffset;

	@Override
	public int getKind()
	{
		return 1;
	}

	@Override
	public Color getColor() {
		return this.palette.colorFor(getColorIndex(), this.kernel.getColorScheme());
	}

	public Vector2Cache transform = new Vector2Cache();
	public Vector2Cache inverseTransform = new Vector2Cache();

	private final Vec tmpVecA = new Vec();
	private final Vec tmpVecB = new Vec();
	private final Complex tmpComplexA = new Complex();
	private final Complex tmpComplexB = new Complex();
	public int pixelHeight = 0;

	@Override
	public void updateSize()
	{
		// The buffer length is the kernel height plus 15 and is reallocated only when that
		// changes.
		int size = this.kernel.getHeight() + 15;

		if (size != this.pixelHeight) {
			this.pixelHeight = size;
			resetBuffers();
		}
	}

	public void resetBuffers() {
		// All four buffers are dropped together. The getters test only columnBuffer, which relies
		// on this.
		this.xCache = (this.yCache = this.columnBuffer = this.rowBuffer = null);
	}

	private void allocateBuffers()
	{
		this.columnBuffer = new int[this.pixelHeight];
		this.rowBuffer = new int[this.pixelHeight];
		this.xCache = new int[this.pixelHeight];
		this.yCache = new int[this.pixelHeight];
	}

	public PlotElement(PGElement g, Kernel K)
	{
		super(g, K);
	}

	/**
	 * A sign change of the curve's form across a small horizontal or vertical
	 * step around the point means the curve passes close to it.
	 */
	@Override
	public boolean hitTest(int x, int y)
	{
		if (!isVisible()) { return false;
		}
		// Samples points 6 pixels to either side. A negative real part of the quotient means the
		// form changes sign between them.
		this.kernel.screenToWorld(x - 6, y, this.tmpVecA);
		this.kernel.screenToWorld(x + 6, y, this.tmpVecB);
		this.tmpComplexA.setMixedProduct(this.transform, this.tmpVecA);
		this.tmpComplexB.setMixedProduct(this.transform, this.tmpVecB);
		this.tmpComplexA.divide(this.tmpComplexB);

		// A hit also requires hittable. Otherwise the vertical pair is tried next.
		if ((this.tmpComplexA.re < 0.0D) && (this.hittable)) {
			return true;
		}
		this.kernel.screenToWorld(x, y + 6, this.tmpVecA);
		this.kernel.screenToWorld(x, y - 6, this.tmpVecB);
		this.tmpComplexA.setMixedProduct(this.transform, this.tmpVecA);
		this.tmpComplexB.setMixedProduct(this.transform, this.tmpVecB);
		this.tmpComplexA.divide(this.tmpComplexB);

		if ((this.tmpComplexA.re < 0.0D) && (this.hittable)) {
			return true;
		}
		return false;
	}

	@Override
	public Point2D nearestPoint(int x, int y)
	{
		Vec mouse = new Vec();
		Vec proj1 = new Vec();
		Vec proj2 = new Vec();
		this.kernel.screenToWorld(x, y, mouse);
		// The projection yields two candidate points, and both are dehomogenized before comparing.
		mouse.transformInto(this.transform, proj2, proj1);
		proj1.normalizeThird();
		proj2.normalizeThird();
		// Picks the candidate at the smaller squared distance; a tie goes to proj2.
		mouse.set((mouse.re0 - proj1.re0) * (mouse.re0 - proj1.re0) + (mouse.re1 - proj1.re1) * (mouse.re1 - proj1.re1) < (mouse.re0 - proj2.re0) * (mouse.re0 - proj2.re0) + (mouse.re1 - proj2.re1) * (mouse.re1 - proj2.re1) ? proj1 : proj2);
		Point2D result = new Point2D();
		this.kernel.toScreen(mouse, result);
		return result;
	}

	public int[] getColumnBuffer()
	{
		if (this.columnBuffer == null) {
			allocateBuffers();
		}
		return this.columnBuffer;
	}

	public int[] getRowBuffer()
	{
		// allocateBuffers fills all four arrays, so checking columnBuffer covers this getter too.
		if (this.columnBuffer == null) {
			allocateBuffers();
		}
		return this.rowBuffer;
	}

	public int[] getXCache()
	{
		if (this.columnBuffer == null) {
			allocateBuffers();
		}
		return this.xCache;
	}

	public int[] getYCache()
	{
		if (this.columnBuffer == null) {
			allocateBuffers();
		}
		return this.yCache;
	}

	// ---- the hooks of the conic views of the hyperbolic and spherical ports

	/**
	 * The view's own computation of its curve (HyperbolicConicView, SphericalConicArc), after the
	 * element's flags are read: update() runs it through refreshElement. A view that computes its
	 * curve in update() or updateElement() adds nothing here.
	 */
	public void updateGeometry() {
	}

	@Override
	public void refreshElement() {
		super.refreshElement();
		updateGeometry();
	}

	/** The curve computed at its finest, into the double buffers (xScale ...); by default as update() does. */
	public void updateWithTolerance() {
		update();
	}

	public void updateGeometrySampled() {
		updateWithTolerance();
	}

	/** Draws the curve (SphericalConicArc); paint() calls it. A view that draws in paint() adds nothing here. */
	public void drawArc(java.awt.Graphics2D g) {
	}

	@Override
	public void paint(java.awt.Graphics2D g) {
		drawArc(g);
	}

	/** What the view draws over all elements (drawOverlay); a view with nothing there adds nothing. */
	public void paintOverlay(java.awt.Graphics2D g) {
	}

	@Override
	public void drawOverlay(java.awt.Graphics2D g) {
		paintOverlay(g);
	}
}
