/*
 * Turns the matrix of a conic in the hyperbolic port into screen geometry and draws it.
 * updateGeometry fills integer buffers, turning points that fail containsPoint into break markers.
 * updateGeometrySampled fills double arrays with no test. When setWideProduct gives a value near
 * zero, both split the matrix into two lines, and each line becomes a screen circle or a polyline
 * whose ends lie on the unit circle. Otherwise they reorder the three values from fixedPoints,
 * build the parametrisation pointAt, find the arcs with computeIntervals and subdivide each arc
 * recursively. The resulting flags, angles and the counts gridColumns and gridRows are fields that
 * draw reads, so an update must run before draw.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Screen rendering of a conic section in a hyperbolic port.
 */
public final class HyperbolicConicView extends PlotElement {

    /**
     * The element's conic matrix, read from ((Circle) element).matrix on every update.
     * allocateBuffers, computeIntervals and the direction setup all read it, so it must be set
     * before they run.
     */
    private Vector2Cache conic;
    /**
     * Screen center and pixel radius of the first line when it is kept as a circle (hasPoints2),
     * or of the first circle found by updateGeometrySampled. Both are mapped through
     * port.view.scale and port.view.origin.
     */
    private Point2D center = new Point2D();  
    private double radius = 0;
    /**
     * Same as center and radius, for the second line (hasPoints3) or for the second circle of the
     * line case in updateGeometrySampled.
     */
    private Point2D secondCenter = new Point2D();
    private double secondRadius = 0;
    /**
     * Set in updateGeometrySampled from the off-diagonal entries of the matrix. It chooses between
     * one circle through the two projected points and two circles built with their reflections.
     */
    private boolean isLineCase = false;
    /**
     * Set only in updateGeometrySampled, when a circle element yields screen radii under 1000. It
     * is cleared at the start of each non-degenerate call there, and updateGeometry also reads it.
     */
    private boolean hasTangentPoints = false;

    /** The port, under the name this view reads it by. */
    private final Kernel canvas = port;

    /** The conic is drawn: it is defined and shown. */
    private boolean visible;

    /**
     * Scratch homogeneous point filled by pointAt. sampleArc, normalizeAngleRange and sortAngles
     * all overwrite it, so it holds a valid value only right after the pointAt call that filled
     * it.
     */
    private Vec scratchPoint = new Vec(); 
    /**
     * dirA, dirB and dirC are the frame that pointAt and angleOf work in. dirD and dirE hold
     * pointAt's two scaled terms, so no vectors are allocated for each sample.
     */
    private Vec dirA = new Vec(); 
    private Vec dirB = new Vec(); 
    private Vec dirC = new Vec();
    private Vec dirD = new Vec(); 
    private Vec dirE = new Vec();

    /**
     * The three values conic.fixedPoints writes. Each update reorders them so that, when two share
     * a sign, eigenA holds the third.
     */
    private Complex eigenA = new Complex();  
    private Complex eigenB = new Complex();  
    private Complex eigenC = new Complex();
    /**
     * Absolute ratios |eigenB/eigenA| and |eigenC/eigenA|. They are the weights under pointAt's
     * square root.
     */
    private double ratioB, ratioC;

    /**
     * Up to four intersections of conic with clipConic. Only those that are real and nonzero
     * count, and angleOf may flip their sign in place.
     */
    private Vec boundA = new Vec(); 
    private Vec boundB = new Vec();  
    private Vec boundC = new Vec();  
    private Vec boundD = new Vec(); 
    /**
     * Fixed conic that computeIntervals intersects the element's conic with to find where arcs
     * begin and end.
     */
    private Vector2Cache clipConic = new Vector2Cache(1.0, 1.0, -1.0, 
                                                      0.0, 0.0, 0.0);
    /**
     * Dot products of one vector with dirA, dirB and dirC, reused by every angleOf call.
     */
    private Complex dotA = new Complex();  
    private Complex dotB = new Complex();  
    private Complex dotC = new Complex();
    /**
     * Working copy of conic with one value subtracted on the diagonal, rebuilt before each
     * direction is derived.
     */
    private Vector2Cache tmpBasis = new Vector2Cache(); 

    /**
     * hasPoints1 marks the line-pair result of allocateBuffers or updateTangentsSampled.
     * hasPoints2 and hasPoints3 say the first or second line is drawn as a circle rather than a
     * polyline.
     */
    private boolean hasPoints1 = false;
    private boolean hasPoints2 = false;
    private boolean hasPoints3 = false;
    /**
     * Set by computeIntervals when no crossing is real. The curve is then taken as two halves,
     * unless the test in the update marks it isFull.
     */
    private boolean hasArcA = false;
    /**
     * Set when there are two arcs: four real crossings, or a circle element split into halves at
     * pi. draw then also draws the second buffer pair.
     */
    private boolean hasArcB = false;
    /**
     * When true, draw's conic branch draws nothing. It is set by the default case of
     * computeIntervals or by the test that follows hasArcA.
     */
    private boolean isFull = true;

    /**
     * Next free index in the buffer being filled; addSample and both sampleArc methods read and
     * advance it. Only one buffer can be filled at a time, and it must be reset to zero before
     * each arc.
     */
    private int sampleCount = 0;   
    /**
     * Homogeneous point (x, y, w) built for each sample on a line before port.view.project maps it
     * to the screen.
     */
    private Vec tmpHomog = new Vec(); 
    /**
     * Parameter angles of the arcs. The first runs from angleStart to angleMid and the second from
     * angleEnd to angleLast. angleStart may exceed angleMid after normalizeAngleRange adds 2 pi;
     * the arc then covers the complementary range.
     */
    public double angleStart = 0.0; 
    public double angleMid = 0.0;
    public double angleEnd = 0.0; 
    public double angleLast = 0.0;
    /**
     * Screen position of the midpoint that sampleArc tests at each level.
     */
    private Point2D tmpPointEval = new Point2D();
    /**
     * Scratch arrays that fillBand copies each piece into before drawing it. updateSize sizes them
     * to the canvas height plus 15, so no single piece may hold more points than that.
     */
    public int[] xBuffer;
    public int[] yBuffer;

    /**
     * Model point under the mouse, written by canvas.mapPoint in containsPoint.
     */
    private Vec hitPoint = new Vec();
    /**
     * Result of setMixedFour; only the sign of its real part is read.
     */
    private Complex sideCheck = new Complex();
    /**
     * Screen projections of the two points fixedPointPair yields; the visibility test projects
     * into them a second time.
     */
    private Point2D centerScreen = new Point2D();
    private Point2D pointScreen = new Point2D();
    /**
     * Reflections of centerScreen and pointScreen in the view's unit circle, used only when
     * isLineCase is set.
     */
    private Point2D inversionA = new Point2D();
    private Point2D inversionB = new Point2D();
    private Point2D tmpScreenPoint = new Point2D();
    /**
     * normalVec is derived from the matrix. normal is its product with Vec.unitZ and goes with
     * normalOffset and normalPoint into fixedPointPair.
     */
    private Vec normalVec = new Vec(); 
    private Vec normal = new Vec();  
    private Vec normalOffset = new Vec();
    private Vec normalPoint = new Vec();
    private Complex tmpComplex = new Complex();
    /**
     * Working terms of the test that decides isFull when hasArcA is set.
     */
    private Complex tmpCplxA = new Complex(); 
    private Complex tmpCplxB = new Complex(); 
    private Complex tmpCplxC = new Complex();
    private Complex tmpCplxD = new Complex(); 
    private Complex tmpCplxE = new Complex(); 
    private Complex tmpCplxF = new Complex(); 
    /**
     * The two lines the matrix splits into on the degenerate path, each scaled by its largest
     * component. re0, re1 and re2 act as the coefficients of re0·x + re1·y + re2·w = 0.
     */
    private Vec lineA = new Vec(); 
    private Vec lineB = new Vec();
    /**
     * Receives a copy of conic, which rootInPlace transforms before splitToVectors extracts lineA
     * and lineB.
     */
    private Vector2Cache solver = new Vector2Cache();
    /**
     * Screen point that each line sample is projected into before it is truncated to int.
     */
    private Point2D tmpPt = new Point2D();

    /**
     * Keeps xBuffer and yBuffer sized from the canvas height; pixelHeight holds the last size
     * used.
     */
    @Override
    public void updateSize() {
        // Fifteen entries of slack over the canvas height: a canvas 600 pixels high gives
        // 615-entry buffers.
        int bufferSize = canvas.getHeight() + 15;
        // Reallocates only when the size changes, so repeated calls at the same height keep the
        // arrays.
        if (bufferSize != pixelHeight) {
            pixelHeight = bufferSize;
            resetBuffers();
            xBuffer = new int[bufferSize];
            yBuffer = new int[bufferSize];
        }
    }

    /**
     * Computes a value with setMixedFour from transform and four vectors, and reports whether its
     * real part is strictly positive; zero counts as false. transform must already hold the conic,
     * which updateGeometry assigns.
     */
    public boolean isOnSameSide(Vec reference, Vec p1, Vec p2, Vec p3) {
        sideCheck.setMixedFour(transform, reference, p1, p2, p3);
        return sideCheck.re > 0.0;
    }

    /**
     * x and y go through canvas.mapPoint before the test against the element's pointA, pointB and
     * pointC.
     */
    public boolean containsPoint(double x, double y) {
        // hitPoint is overwritten on each call. The mapped point goes into the last slot, and the
        // element's three points fill the first three.
        canvas.mapPoint(x, y, hitPoint);
        return isOnSameSide(
            ((ElementData) element).pointA, 
            ((ElementData) element).pointB, 
            ((ElementData) element).pointC, 
            hitPoint
        );
    }

    // Draws the polylines between the Integer.MAX_VALUE markers as separate pieces.
    private void fillBand(Graphics2D g,
                                Color fill,
                                Color stroke,
                                int[] xs,
                                int[] ys,
                                int count,
                                int lineWidth) {
        // n counts the points of the current piece and indexes xBuffer and yBuffer. segmentOpen
        // records whether points arrived since the last marker.
        int n = 0;
        boolean segmentOpen = false;
        for (int i = 0; i <= count - 1; i++) {
            int x = xs[i];
            int y = ys[i];

            // A marker pair ends the piece. The draw call runs even when n is zero, as with two
            // markers in a row or a marker at index 0.
            if (x == Integer.MAX_VALUE && y == Integer.MAX_VALUE) {
                CanvasPainter.drawShadowedPolyline(
                    g,
                    fill,
                    stroke,
                    xBuffer,
                    yBuffer,
                    n,
                    lineWidth,
                    isShadowed()
                );
                // Resetting n starts the next piece at index zero of the scratch arrays.
                segmentOpen = false;
                n = 0;
            } else {
                xBuffer[n] = x;
                yBuffer[n] = y;
                n++;
                segmentOpen = true;
            }
        }

        // The last piece has no marker after it, so it is drawn here. With count zero the loop
        // never runs and nothing is drawn.
        if (segmentOpen) {
            CanvasPainter.drawShadowedPolyline(
                g,
                fill,
                stroke,
                xBuffer,
                yBuffer,
                n,
                lineWidth,
                isShadowed()
            );
        }
    }

    // Points outside the element are stored as Integer.MAX_VALUE, which breaks the polyline.
    private int addSample(double x, double y, int[] xs, int[] ys, int idx) {
        // Coordinates are cast to int, which truncates toward zero: 12.9 becomes 12 and -0.5
        // becomes 0.
        if (containsPoint(x, y)) {
            xs[idx] = (int) x;
            ys[idx] = (int) y;
            return idx + 1;
        }

        // A marker still takes a slot, so the returned index always advances by one, and the
        // buffer counts markers too.
        xs[idx] = Integer.MAX_VALUE;
        ys[idx] = Integer.MAX_VALUE;
        return idx + 1;
    }

    /**
     * Builds the view on its element and kernel, then sizes the scratch buffers so fillBand has
     * arrays before the first resize.
     */
    public HyperbolicConicView(PGElement element, Kernel kernel) {
        super(element, kernel);
        updateSize();
    }

    /**
     * Draws from the int buffers, using coords.lineSize as the line width. When hasPoints1 is
     * set, as it is on the line-pair path, each line is drawn as its band, or as its circle where
     * it is kept as one. Otherwise a full curve draws
     * nothing here, and the second band is drawn only for two arcs or the crossing-free case.
     */
    @Override
    public void draw(Graphics2D g) {
        // Nothing is drawn unless the last update left visible set and the element is outlined or
        // filled.
        if (!visible) return;
        if (!isOutlined() && !isFilled()) return;

        Coords coords = this.getCoords();

        Color stroke = getStrokeColor();
        // Every piece on both the line and the conic path uses this palette selection color as its
        // fill.
        Color fill = canvas.palette.getSelectionColor();

        if (visible) {
            // hasPoints1 is cleared at the start of each update, so the line-pair layout is drawn
            // only after the degenerate path ran.
            if (hasPoints1) {
                // The port clips a line's circle to the disk.
                if (hasPoints2) CanvasPainter.drawShadowedCircle(g, fill, stroke, radius, center.x, center.y, coords.lineSize, isShadowed());
                else fillBand(
                    g,
                    fill,
                    stroke,
                    this.getColumnBuffer(),
                    this.getRowBuffer(),
                    this.gridColumns,
                    coords.lineSize
                );
                // Second line: a circle from secondCenter and secondRadius, otherwise the polyline
                // in the X and Y caches with gridRows points.
                if (hasPoints3) CanvasPainter.drawShadowedCircle(g, fill, stroke, secondRadius, secondCenter.x, secondCenter.y, coords.lineSize, isShadowed());
                else fillBand(
                    g,
                    fill,
                    stroke,
                    this.getXCache(),
                    this.getYCache(),
                    this.gridRows,
                    coords.lineSize
                );
            } else {
                // With isFull set this branch draws nothing. The first arc comes from the column
                // and row buffers with gridColumns entries.
                if (!isFull) {
                    fillBand(
                        g,
                        fill,
                        stroke,
                        this.getColumnBuffer(),
                        this.getRowBuffer(),
                        this.gridColumns,
                        coords.lineSize
                    );
                    // The second arc exists only for hasArcB (four crossings or a circle element)
                    // or hasArcA (no crossings, two halves).
                    if (hasArcB || hasArcA) {
                        fillBand(
                            g,
                            fill,
                            stroke,
                            this.getXCache(),
                            this.getYCache(),
                            this.gridRows,
                            coords.lineSize
                        );
                    }
                } 

            }
        }
    }

    /**
     * Degenerate path of updateGeometry. Each real line is stored either as a screen circle or as
     * nine integer points in its buffer pair. A line that is not real gets a zero count, so its
     * polyline is empty in draw.
     */
    public void allocateBuffers() {
        double lineSquareLength_ = 0.0;
        final HyperbolicPort port = (HyperbolicPort) canvas;
        // rootInPlace and then splitToVectors turn the copied matrix into the two line vectors.
        solver.assign(conic).rootInPlace();
        solver.splitToVectors(lineA, lineB);
        this.lineA.normalizeByLargest();
        this.lineB.normalizeByLargest();                  
        // All three flags start true, and each line clears its own flag below; hasPoints1 stays
        // true for draw.
        this.hasPoints1 = true;
        this.hasPoints2 = true;
        this.hasPoints3 = true;
        // Only a real line is shown. Here visibility is taken from element.visible alone.
        if (lineA.hasRealOnly()) {
            this.visible = element.visible;
            // With re2 nonzero the line is kept as a circle centred at (-re0/re2, -re1/re2). Its
            // squared model radius is the center's squared length minus 1. For example, (2, 0, 1)
            // gives center (-2, 0) and squared length 3; at scale 100 the radius is sqrt(30000),
            // about 173 pixels.
            if (lineA.re2 != 0.0) {
                double centerX_ = -lineA.re0 / lineA.re2;
                double centerY_ = -lineA.re1 / lineA.re2;
                lineSquareLength_= centerX_ * centerX_ + centerY_ * centerY_ - 1.0;
                this.center.setLocation(centerX_ * port.view.scale + port.view.origin.x, 
                                        centerY_ * port.view.scale + port.view.origin.y);
                lineSquareLength_ = lineSquareLength_ * port.view.scale * port.view.scale;
                this.radius = Math.sqrt(lineSquareLength_);
            }
            // Lines and very large circles are drawn as a polyline through nine points.
            if (lineA.re2 == 0.0 || lineSquareLength_ > 6E06) {
                this.hasPoints2 = false;
                // The 6E06 threshold on the squared screen radius is a radius of about 2449
                // pixels. Samples are (-re0·re2 + t·re1·s, -re1·re2 - t·re0·s, d), with d = re0² +
                // re1² and s = sqrt(d - re2²). Each sample satisfies re0·x + re1·y + re2·w = 0,
                // and t = 0 is the point nearest the origin. At t = ±1 the squared length is
                // (re2²·d + (d - re2²)·d)/d² = 1, so the ends lie on the unit circle.
                double determinant = lineA.re0 * lineA.re0 + lineA.re1 * lineA.re1;  
                double original2 = Math.sqrt(determinant - lineA.re2 * lineA.re2);
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 + lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 - lineA.re0 * original2, 
                                       determinant);
                // The nine values of t run 1, 0.95, 0.7, 0.4, 0, -0.4, -0.7, -0.95, -1, so the
                // samples are denser near the ends.
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[0] = (int) tmpPt.getX();
                this.getRowBuffer()[0] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 + 0.95 * lineA.re1 * original2, 
                                        -lineA.re1 * lineA.re2 - 0.95 * lineA.re0 * original2, 
                                        determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[1] = (int) tmpPt.getX();
                this.getRowBuffer()[1] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 + 0.7 * lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 - 0.7 * lineA.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[2] = (int) tmpPt.getX();
                this.getRowBuffer()[2] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 + 0.4 * lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 - 0.4 * lineA.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[3] = (int) tmpPt.getX();
                this.getRowBuffer()[3] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2, 
                                       -lineA.re1 * lineA.re2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[4] = (int) tmpPt.getX();
                this.getRowBuffer()[4] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 - 0.4 * lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 + 0.4 * lineA.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[5] = (int) tmpPt.getX();
                this.getRowBuffer()[5] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 - 0.7 * lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 + 0.7 * lineA.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[6] = (int) tmpPt.getX();
                this.getRowBuffer()[6] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 - 0.95 * lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 + 0.95 * lineA.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[7] = (int) tmpPt.getX();
                this.getRowBuffer()[7] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 - lineA.re1 * original2, 
                                       -lineA.re1 * lineA.re2 + lineA.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getColumnBuffer()[8] = (int) tmpPt.getX();
                this.getRowBuffer()[8] = (int) tmpPt.getY();
                // This count tells draw how many column and row entries form the polyline; it is
                // written only when the polyline is built.
                this.gridColumns = 9;
            }

        } else {
            // No real line: draw's fillBand gets a zero count and draws nothing for it.
            this.hasPoints2 = false;
            this.gridColumns = 0;
        }
        // The second line repeats the same steps into secondCenter, secondRadius and the X and Y
        // caches, counted by gridRows.
        if (lineB.hasRealOnly()) {
            this.visible = element.visible;
            if (lineB.re2 != 0.0) {
                double centerX_ = -lineB.re0 / lineB.re2;
                double centerY_ = -lineB.re1 / lineB.re2;
                lineSquareLength_= centerX_ * centerX_ + centerY_ * centerY_ - 1.0;
                this.secondCenter.setLocation(centerX_ * port.view.scale + port.view.origin.x, 
                                              centerY_ * port.view.scale + port.view.origin.y);
                lineSquareLength_ = lineSquareLength_ * port.view.scale * port.view.scale;
                this.secondRadius = Math.sqrt(lineSquareLength_);
            }
            // lineSquareLength_ may still hold the first line's value, but when re2 is zero the
            // re2 test alone decides the case.
            if (lineB.re2 == 0.0 || lineSquareLength_ > 6E06) {
                this.hasPoints3 = false;
                double determinant = lineB.re0 * lineB.re0 + lineB.re1 * lineB.re1;  
                double original2 = Math.sqrt(determinant - lineB.re2 * lineB.re2);
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 + lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 - lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[0] = (int) tmpPt.getX();
                this.getYCache()[0] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 + 0.95 * lineB.re1 * original2, 
                                        -lineB.re1 * lineB.re2 - 0.95 * lineB.re0 * original2, 
                                        determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[1] = (int) tmpPt.getX();
                this.getYCache()[1] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 + 0.7 * lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 - 0.7 * lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[2] = (int) tmpPt.getX();
                this.getYCache()[2] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 + 0.4 * lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 - 0.4 * lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[3] = (int) tmpPt.getX();
                this.getYCache()[3] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2, 
                                       -lineB.re1 * lineB.re2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[4] = (int) tmpPt.getX();
                this.getYCache()[4] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 - 0.4 * lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 + 0.4 * lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[5] = (int) tmpPt.getX();
                this.getYCache()[5] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 - 0.7 * lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 + 0.7 * lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[6] = (int) tmpPt.getX();
                this.getYCache()[6] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 - 0.95 * lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 + 0.95 * lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[7] = (int) tmpPt.getX();
                this.getYCache()[7] = (int) tmpPt.getY();
                this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 - lineB.re1 * original2, 
                                       -lineB.re1 * lineB.re2 + lineB.re0 * original2, 
                                       determinant);
                port.view.project(tmpHomog, tmpPt); 
                this.getXCache()[8] = (int) tmpPt.getX();
                this.getYCache()[8] = (int) tmpPt.getY();
                this.gridRows = 9;
            }
        } else {
            this.hasPoints3 = false;
            this.gridRows = 0;
        }

    }  

    /**
     * Double-precision variant of allocateBuffers, used by updateGeometrySampled. Each line not
     * kept as a circle is sampled at 101 values of t into xScale/yScale or xOffset/yOffset, with
     * no break markers. Those arrays must already exist, so updateGeometrySampled allocates them
     * before calling this.
     */
    public void updateTangentsSampled() {
        double lineSquareLength_ = 0.0;
        final HyperbolicPort port = (HyperbolicPort) canvas;
        solver.assign(conic).rootInPlace();
        solver.splitToVectors(lineA, lineB);
        this.lineA.normalizeByLargest();
        this.lineB.normalizeByLargest();                  
        this.hasPoints1 = true;
        this.hasPoints2 = true;
        this.hasPoints3 = true;
        if (lineA.hasRealOnly()) {
            this.visible = element.visible;
            if (lineA.re2 != 0.0) {
                double centerX_ = -lineA.re0 / lineA.re2;
                double centerY_ = -lineA.re1 / lineA.re2;
                lineSquareLength_= centerX_ * centerX_ + centerY_ * centerY_ - 1.0;
                this.center.setLocation(centerX_ * port.view.scale + port.view.origin.x, 
                                        centerY_ * port.view.scale + port.view.origin.y);
                lineSquareLength_ = lineSquareLength_ * port.view.scale * port.view.scale;
                this.radius = Math.sqrt(lineSquareLength_);
            }
            if (lineA.re2 == 0.0 || lineSquareLength_ > 6E06) {
                this.hasPoints2 = false;
                double determinant = lineA.re0 * lineA.re0 + lineA.re1 * lineA.re1;  
                double original2 = Math.sqrt(determinant - lineA.re2 * lineA.re2);
                double delta_ = 0.02;
                double sampleParameter_ = -1.0;
                // Stepping 0.02 from -1 gives t = 0 at i = 50 and t = 1 at i = 100, up to rounding
                // in the repeated additions.
                for (int i = 0; i <= 100; i++) {
                    this.tmpHomog.setReal3(-lineA.re0 * lineA.re2 + sampleParameter_ * lineA.re1 * original2, 
                                           -lineA.re1 * lineA.re2 - sampleParameter_ * lineA.re0 * original2, 
                                           determinant);
                    port.view.project(tmpHomog, tmpScreenPoint); 
                    this.xScale[i] = tmpScreenPoint.getX();
                    this.yScale[i] = tmpScreenPoint.getY();
                    sampleParameter_ += delta_;
                }
                this.gridColumns = 101;
            }

        } else {
            this.hasPoints2 = false;
            this.gridColumns = 0;
        }
        if (lineB.hasRealOnly()) {
            this.visible = element.visible;
            if (lineB.re2 != 0.0) {
                double centerX_ = -lineB.re0 / lineB.re2;
                double centerY_ = -lineB.re1 / lineB.re2;
                lineSquareLength_= centerX_ * centerX_ + centerY_ * centerY_ - 1.0;
                this.secondCenter.setLocation(centerX_ * port.view.scale + port.view.origin.x, 
                                              centerY_ * port.view.scale + port.view.origin.y);
                lineSquareLength_ = lineSquareLength_ * port.view.scale * port.view.scale;
                this.secondRadius = Math.sqrt(lineSquareLength_);
            }
            if (lineB.re2 == 0.0 || lineSquareLength_ > 6E06) {
                this.hasPoints3 = false;
                double determinant = lineB.re0 * lineB.re0 + lineB.re1 * lineB.re1;  
                double original2 = Math.sqrt(determinant - lineB.re2 * lineB.re2);
                double delta_ = 0.02;
                double sampleParameter_ = -1.0;
                for (int i = 0; i <= 100; i++) {
                    this.tmpHomog.setReal3(-lineB.re0 * lineB.re2 + sampleParameter_ * lineB.re1 * original2, 
                                           -lineB.re1 * lineB.re2 - sampleParameter_ * lineB.re0 * original2, 
                                           determinant);
                    port.view.project(tmpHomog, tmpScreenPoint); 
                    this.xOffset[i] = tmpScreenPoint.getX();
                    this.yOffset[i] = tmpScreenPoint.getY();
                    sampleParameter_ += delta_;
                }
                this.gridRows = 101;
            }
        } else {
            this.hasPoints3 = false;
            this.gridRows = 0;
        }
    }  

    /**
     * Integer-buffer update. Arc samples go through addSample, so points that fail containsPoint
     * become break markers. transform is assigned here, and isOnSameSide depends on it.
     */
    @Override
    public void updateGeometry() {
        final HyperbolicPort port = (HyperbolicPort) canvas;
        // Visible when the element is valid and either shown or the port shows all.
        this.visible = element.valid && (element.visible || port.showAll);
        conic = ((Circle) element).matrix;
        transform.assign(conic);
        tmpComplex.setWideProduct(conic);
        // Cleared before the branch, so draw uses the conic layout unless allocateBuffers sets the
        // flag again.
        hasPoints1 = false;
        // A value near zero from setWideProduct sends the matrix to the two-line path, and nothing
        // after it runs.
        if (tmpComplex.isAlmostZero()) {
            allocateBuffers();
            return;
        }
        // hasTangentPoints is set only by updateGeometrySampled. While it is true and the element
        // is still a circle, this method stops here and leaves the buffers untouched.
        if (hasTangentPoints && ((Circle) element).isCircle) return;
        // The three compare-swaps sort by real part, largest first: real parts 1, 3, 2 become 3,
        // 1, 2 and then 3, 2, 1.
        conic.fixedPoints(eigenA, eigenB , eigenC);
        if (eigenA.re < eigenB.re) {
            Complex swap = eigenA;
            eigenA = eigenB;
            eigenB = swap;
        }
        if (eigenB.re < eigenC.re) {
            Complex swap = eigenB;
            eigenB = eigenC;
            eigenC = swap;
        }
        if (eigenA.re < eigenB.re) {
            Complex swap = eigenA;
            eigenA = eigenB;
            eigenB = swap;
        }
        // If the two largest share a sign, their product is positive and the first and last swap.
        // For example, 3, 2, -1 becomes -1, 2, 3, while 2, -1, -3 stays as it is.
        if (eigenA.re * eigenB.re > 1e-08) {
            Complex swap = eigenA;
            eigenA = eigenC;
            eigenC = swap;
        }
        // A real part within 1e-4 of zero hides the curve, because its square does not exceed
        // 1e-08.
        visible = visible && eigenA.re * eigenA.re > 1e-08;
        if (visible) {
            // Each direction comes from the matrix with one value subtracted on its diagonal,
            // scaled by its largest entry and normalized. dirC is then built from dirA and dirB.
            tmpBasis.assign(conic).subtractFromDiagonal(eigenA);
            dirA.setFromMatrixProduct(tmpBasis).normalizeByLargest().normalize();
            tmpBasis.assign(conic).subtractFromDiagonal(eigenB);
            dirB.setFromMatrixProduct(tmpBasis).normalizeByLargest().normalize();
            dirC.product(dirA, dirB).normalizeByLargest().normalize();
            // Taken as absolute values, so pointAt's square root sees nonnegative weights.
            ratioB = eigenB.re / eigenA.re;
            ratioC = eigenC.re / eigenA.re;
            ratioB = ( ratioB > 0.0 ? ratioB : -ratioB);
            ratioC = ( ratioC > 0.0 ? ratioC : -ratioC);
            // Reset here, so that only the circle case or computeIntervals sets the arc state for
            // this update.
            this.isFull = false;
            this.hasArcB = false;
            this.hasArcA = false;
            // A circle element skips the crossing search and is drawn as the two halves 0 to pi
            // and pi to 2 pi.
            if (((Circle) element).isCircle) {
                this.angleStart = 0.0;
                this.angleMid = Math.PI;
                this.angleEnd = Math.PI;
                this.angleLast = 2 * Math.PI;
                this.hasArcB = true;
            } else {
                computeIntervals();
            }
            // No crossings: these values decide whether the curve is marked isFull. If it is, the
            // method returns before sampling and draw shows nothing; otherwise both halves are
            // sampled.
            if (hasArcA) {
                tmpCplxA.setFromPairA(conic);
                tmpCplxC.setFromPairB(conic);
                tmpCplxB.setFromPairD(conic);
                tmpCplxD.setFromPairE(conic);
                tmpCplxA.multiply(tmpCplxD);
                tmpCplxC.multiply(tmpCplxB);
                // E = A·D - C·B, and F = E³ divided twice by the setWideProduct value. isFull
                // needs that value to be real and F's real part below 1.
                tmpCplxE.assign(tmpCplxA).subtract(tmpCplxC);
                tmpCplxF.assign(tmpCplxE).multiply(tmpCplxE).multiply(tmpCplxE);
                tmpCplxE.setWideProduct(conic);
                tmpCplxF.divide(tmpCplxE).divide(tmpCplxE); 
                this.isFull = tmpCplxE.isRealValued() && tmpCplxF.re < 1.0;
                if (this.isFull) return;
            }
            // startPoint and middlePoint are allocated on each update and reused for the ends of
            // the second arc.
            Point2D startPoint = new Point2D();
            pointAt(angleStart, scratchPoint);
            port.view.project(scratchPoint, startPoint);
            Point2D middlePoint = new Point2D();  
            pointAt(angleMid, scratchPoint);
            port.view.project(scratchPoint, middlePoint);
            // Start, recursive interior, then end: the buffer stays in angle order, and each end
            // is tested once.
            sampleCount = 0;
            sampleCount = addSample(startPoint.getX(), startPoint.getY(), 
                                    this.getColumnBuffer(), this.getRowBuffer(), sampleCount);
            sampleArc(angleStart, angleMid, startPoint.getX(), startPoint.getY(), 
                      middlePoint.getX(), middlePoint.getY(), 
                      this.getColumnBuffer(), this.getRowBuffer());
            sampleCount = addSample(middlePoint.getX(), middlePoint.getY(), 
                                    this.getColumnBuffer(), this.getRowBuffer(), sampleCount);
            // gridColumns and, below, gridRows are the counts that draw hands to fillBand.
            this.gridColumns = sampleCount;
            if (hasArcB || hasArcA) {
                pointAt(this.angleEnd, scratchPoint);
                port.view.project(scratchPoint, startPoint); 
                pointAt(this.angleLast, scratchPoint);
                port.view.project(scratchPoint, middlePoint); 
                sampleCount = 0;
                sampleCount = addSample(startPoint.getX(), startPoint.getY(), this.getXCache(), this.getYCache(), sampleCount);
                sampleArc(this.angleEnd, this.angleLast, startPoint.getX(), startPoint.getY(), 
                          middlePoint.getX(), middlePoint.getY(), 
                          this.getXCache(), this.getYCache());
                sampleCount = addSample(middlePoint.getX(), middlePoint.getY(), this.getXCache(), this.getYCache(), sampleCount);
                this.gridRows = sampleCount;
            } 
        }          
    }  

    /**
     * Double-array update. It differs from updateGeometry in three ways: it allocates fresh
     * 1000-entry arrays on each call, stores samples without a containsPoint test, and first
     * handles a circle element through the two points from fixedPointPair. It does not assign
     * transform.
     */
    @Override
    public void updateGeometrySampled() {
        this.xScale = new double[1000];
        this.yScale = new double[1000];
        this.xOffset = new double[1000];
        this.yOffset = new double[1000];
        final HyperbolicPort port = (HyperbolicPort) canvas;
        this.visible = element.valid && (element.visible || port.showAll);
        conic = ((Circle) element).matrix;
        tmpComplex.setWideProduct(conic);
        hasPoints1 = false;
        // A near-zero value sends the matrix to updateTangentsSampled, which samples the two lines
        // into the fresh arrays.
        if (tmpComplex.isAlmostZero()) {
            updateTangentsSampled();
            return;
        }
        // Cleared on each call, so the circle test below decides it anew.
        this.hasTangentPoints = false;
        if (((Circle) element).isCircle) {
            this.hasTangentPoints = true;
            // The vector derived from the matrix is normalized in its third component. The
            // off-diagonal entries re10, re20 and re21 then decide isLineCase.
            normalVec.setFromMatrixOrFallback(conic).normalizeThird();
            final double re10_ = conic.re10;
            final double re20_ = conic.re20;
            final double re21_ = conic.re21;
            final double re10_squared = re10_ * re10_;
            final double re21_squared = re21_ * re21_;
            final double re20_squared = re20_ * re20_;
            // Sign test on products of squared off-diagonal entries. For example, all three equal
            // to 1 gives 1 + 1 - 1 = 1, so isLineCase is true.
            isLineCase = (re10_squared * re20_squared + re10_squared * re21_squared - re21_squared * re20_squared > 0.0);
            // When re10 and re20 are both below 1e-7 in size the sum above is zero, so diagonal
            // entries decide instead. The next test does the same when re10 and re21 vanish.
            if (re10_squared < 1e-14 && re20_squared < 1e-14)
                isLineCase = -2.0 * conic.re00 + conic.re11 - conic.re22 > 0.0;
            if (re10_squared < 1e-14 && re21_squared < 1e-14)
                isLineCase = -2.0 * conic.re11 + conic.re00 - conic.re22 > 0.0;
            // A normal whose re1 lies within 1e-05 of zero is replaced by (1, 0, 0) before it goes
            // to fixedPointPair.
            normal.product(normalVec, Vec.unitZ);
            if (normal.re1 < 1e-05 && normal.re1 > -1e-05)
                normal.setReal3(1.0, 0.0, 0.0);
            conic.fixedPointPair(normal, normalOffset, normalPoint);
            normalOffset.normalizeByLargest();                  
            port.view.project(normalOffset, centerScreen);  
            port.view.project(normalPoint, pointScreen);  
            // Non-short-circuit or: both points are projected.
            visible = visible && ((port.view.project(normalOffset, centerScreen) && normalOffset.hasRealOnly()) |
                                  (port.view.project(normalPoint, pointScreen) && normalPoint.hasRealOnly()));
            // At least one of the two points must project and be real for the curve to stay
            // visible.
            if (visible) {
                // Not the line case: ArcMath builds one circle from the two screen points. A
                // radius of 1000 or more clears hasTangentPoints, so the arc path below runs
                // instead.
                if (!isLineCase) {
                    ArcMath.centerBetween(center, centerScreen, pointScreen);
                    this.radius = ArcMath.radiusBetween(centerScreen, pointScreen);
                    this.hasTangentPoints = hasTangentPoints && radius < 1000.0;
                } else {
                    // Reflect both points in the unit circle of the view.
                    double view_scaled_x = (centerScreen.getX() - port.view.origin.x) / port.view.scale;
                    double view_scaled_y = (centerScreen.getY() - port.view.origin.y) / port.view.scale;
                    // Example at scale 100 and origin (300, 300): screen (500, 300) is model (2,
                    // 0), with squared length 4. It reflects to (0.5, 0), which is screen (350,
                    // 300).
                    double lensquared = view_scaled_x * view_scaled_x + view_scaled_y * view_scaled_y;
                    inversionA.setLocation(view_scaled_x / lensquared * port.view.scale + port.view.origin.x, 
                                           view_scaled_y / lensquared * port.view.scale + port.view.origin.y);
                    view_scaled_x = (pointScreen.getX() - port.view.origin.x) / port.view.scale;
                    view_scaled_y = (pointScreen.getY() - port.view.origin.y) / port.view.scale;
                    lensquared = view_scaled_x * view_scaled_x + view_scaled_y * view_scaled_y;
                    inversionB.setLocation(view_scaled_x / lensquared * port.view.scale + port.view.origin.x, 
                                           view_scaled_y / lensquared * port.view.scale + port.view.origin.y);
                    // The first circle pairs centerScreen with pointScreen's reflection, and the
                    // second pairs pointScreen with centerScreen's reflection. Both radii must
                    // stay under 1000.
                    ArcMath.centerBetween(center, centerScreen, inversionB);
                    this.radius = ArcMath.radiusBetween(centerScreen, inversionB);
                    ArcMath.centerBetween(secondCenter, inversionA, pointScreen);
                    this.secondRadius = ArcMath.radiusBetween(inversionA, pointScreen);
                    this.hasTangentPoints = hasTangentPoints && radius < 1000.0 && secondRadius < 1000.0; 
                }
            }
        }
        // A circle found this way ends the update, so no arc samples or counts are written.
        if (hasTangentPoints) return;
        // From here the steps match updateGeometry, including the reordering of the values and the
        // isFull test.
        conic.fixedPoints(eigenA, eigenB , eigenC);
        if (eigenA.re < eigenB.re) {
            Complex swap = eigenA;
            eigenA = eigenB;
            eigenB = swap;
        }
        if (eigenB.re < eigenC.re) {
            Complex swap = eigenB;
            eigenB = eigenC;
            eigenC = swap;
        }
        if (eigenA.re < eigenB.re) {
            Complex swap = eigenA;
            eigenA = eigenB;
            eigenB = swap;
        }
        if (eigenA.re * eigenB.re > 1e-08) {
            Complex swap = eigenA;
            eigenA = eigenC;
            eigenC = swap;
        }
        visible = visible && eigenA.re * eigenA.re > 1e-08;
        if (visible) {
            tmpBasis.assign(conic).subtractFromDiagonal(eigenA);
            dirA.setFromMatrixProduct(tmpBasis).normalizeByLargest().normalize();
            tmpBasis.assign(conic).subtractFromDiagonal(eigenB);
            dirB.setFromMatrixProduct(tmpBasis).normalizeByLargest().normalize();
            dirC.product(dirA, dirB).normalizeByLargest().normalize();
            ratioB = eigenB.re / eigenA.re;
            ratioC = eigenC.re / eigenA.re;
            ratioB = ( ratioB > 0.0 ? ratioB : -ratioB);
            ratioC = ( ratioC > 0.0 ? ratioC : -ratioC);
            this.isFull = false;
            this.hasArcB = false;
            this.hasArcA = false;
            if (((Circle) element).isCircle) {
                this.angleStart = 0.0;
                this.angleMid = Math.PI;
                this.angleEnd = Math.PI;
                this.angleLast = 2 * Math.PI;
                this.hasArcB = true;
            } else {
                computeIntervals();
            }
            if (hasArcA) {
                tmpCplxA.setFromPairA(conic);
                tmpCplxC.setFromPairB(conic);
                tmpCplxB.setFromPairD(conic);
                tmpCplxD.setFromPairE(conic);
                tmpCplxA.multiply(tmpCplxD);
                tmpCplxC.multiply(tmpCplxB);
                tmpCplxE.assign(tmpCplxA).subtract(tmpCplxC);
                tmpCplxF.assign(tmpCplxE).multiply(tmpCplxE).multiply(tmpCplxE);
                tmpCplxE.setWideProduct(conic);
                tmpCplxF.divide(tmpCplxE).divide(tmpCplxE); 
                this.isFull = tmpCplxE.isRealValued() && tmpCplxF.re < 1.0;
                if (this.isFull) return;
            }
            Point2D startPoint = new Point2D();
            pointAt(angleStart, scratchPoint);
            port.view.project(scratchPoint, startPoint);
            Point2D middlePoint = new Point2D();  
            this.pointAt(angleMid, scratchPoint);
            port.view.project(scratchPoint, middlePoint);
            // No containsPoint test here: every sample is stored, so these arrays carry no break
            // markers. Start, interior and end together must fit in 1000 entries.
            this.sampleCount = 0; 
            this.xScale[sampleCount] = startPoint.getX();
            this.yScale[sampleCount] = startPoint.getY();
            sampleCount++;
            sampleArc(angleStart, angleMid, startPoint.getX(), startPoint.getY(), 
                      middlePoint.getX(), middlePoint.getY(), this.xScale, this.yScale);
            this.xScale[sampleCount] = middlePoint.getX();
            this.yScale[sampleCount] = middlePoint.getY();
            sampleCount++;
            this.gridColumns = sampleCount;
            if (hasArcB || hasArcA) {
                pointAt(this.angleEnd, scratchPoint);
                port.view.project(scratchPoint, startPoint); 
                pointAt(this.angleLast, scratchPoint);
                port.view.project(scratchPoint, middlePoint); 
                this.sampleCount = 0; 
                this.xOffset[sampleCount] = startPoint.getX();
                this.yOffset[sampleCount] = startPoint.getY();
                sampleCount++;
                sampleArc(this.angleEnd, this.angleLast, startPoint.getX(), startPoint.getY(), 
                          middlePoint.getX(), middlePoint.getY(), this.xOffset, this.yOffset);
                this.xOffset[sampleCount] = middlePoint.getX();
                this.yOffset[sampleCount] = middlePoint.getY();
                sampleCount++;
                this.gridRows = sampleCount;
            } 
        }          
    }

    /**
     * Returns the angle of vec in the dirB, dirC frame, within [0, 2 pi). A negative dot product
     * with dirA first flips vec in place, so the caller's vector changes sign. atan(dotC/dotB),
     * plus pi when dotB is negative, acts as a two-argument arctangent. For example, dotB = -1 and
     * dotC = 1 give -pi/4 + pi = 3 pi/4; dotB = 1 and dotC = -1 give 7 pi/4.
     */
    public double angleOf(Vec vec) {
        dotA.setProductVec(vec, dirA);
        if (dotA.re < 0.0) vec.scale(-1.0);
        dotB.setProductVec(vec, dirB);
        dotC.setProductVec(vec, dirC);
        double returnValue = Math.atan(dotC.re / dotB.re);

        if (dotB.re < 0.0) returnValue += Math.PI;
        if (returnValue < 0.0) returnValue += 2 * Math.PI;
        if (returnValue > 2 * Math.PI) returnValue -= 2 * Math.PI;
        return returnValue;
    }

    /**
     * Orders the two ends, then tests the point halfway between them. If that point lies outside
     * x² + y² = 1, angleStart gains 2 pi, so the arc covers the complementary range. For example,
     * ends 1 and 2 with 1.5 outside become 7.28 and 2, whose halfway value 4.64 is 1.5 + pi.
     */
    public void normalizeAngleRange() {
        if (angleStart > angleMid) {
            double tmpAngle = angleStart;
            angleStart = angleMid;
            angleMid = tmpAngle;
        }
        this.pointAt((angleStart + angleMid)/2.0, scratchPoint);
        scratchPoint.normalizeThird();
        // If the middle of the range lies outside the unit circle, take the other arc.
        if (scratchPoint.re0 * scratchPoint.re0 + scratchPoint.re1 * scratchPoint.re1 > 1.0)
            angleStart += 2 * Math.PI;
    }

    /**
     * The six compare-swaps sort the four angles ascending, giving arcs from angleStart to
     * angleMid and from angleEnd to angleLast. If the first arc's middle lies outside the unit
     * circle, the angles shift by one to take the other two gaps: 1, 2, 3, 4 becomes 2, 3, 4,
     * 7.28.
     */
    public void sortAngles() {
        if (angleStart > angleMid) {
            double tmpAngle = angleStart;
            angleStart = angleMid;
            angleMid = tmpAngle;
        }
        if (angleStart > angleEnd) {
            double tmpAngle = angleStart;
            angleStart = angleEnd;
            angleEnd = tmpAngle;
        }
        if (angleStart > angleLast) {
            double tmpAngle = angleStart;
            angleStart = angleLast;
            angleLast = tmpAngle;
        }
        if (angleMid > angleEnd) {
            double tmpAngle = angleMid;
            angleMid = angleEnd;
            angleEnd = tmpAngle;
        }
        if (angleMid > angleLast) {
            double tmpAngle = angleMid;
            angleMid = angleLast;
            angleLast = tmpAngle;
        }
        if (angleEnd > angleLast) {
            double tmpAngle = angleEnd;
            angleEnd = angleLast;
            angleLast = tmpAngle;
        }
        this.pointAt((angleStart + angleMid)/2.0, scratchPoint);
        scratchPoint.normalizeThird();
        if (scratchPoint.re0 * scratchPoint.re0 + scratchPoint.re1 * scratchPoint.re1 > 1.0) {
            double end = angleStart + 2.0 * Math.PI;
            angleStart = angleMid;
            angleMid = angleEnd;
            angleEnd = angleLast;
            angleLast = end;
        }
    }

    /**
     * Turns the crossings of conic with clipConic into arc angles. Two real crossings give one arc
     * through normalizeAngleRange, and four give two arcs through sortAngles with hasArcB. None
     * gives the two halves with hasArcA, and one or three set isFull. Callers reset isFull,
     * hasArcA and hasArcB first, since only the chosen case sets a flag.
     */
    public void computeIntervals() {
        conic.intersectFourPoints(clipConic, boundA, boundB, boundC, boundD);
        boundA.normalizeByLargest().normalize();
        boundB.normalizeByLargest().normalize();
        boundC.normalizeByLargest().normalize();
        boundD.normalizeByLargest().normalize();
        // One bit for each real intersection with the unit circle.
        int boundCount = 0;
        if (boundA.hasRealOnly() && !boundA.isZero()) boundCount++;
        if (boundB.hasRealOnly() && !boundB.isZero()) boundCount+=2;
        if (boundC.hasRealOnly() && !boundC.isZero()) boundCount+=4;
        if (boundD.hasRealOnly() && !boundD.isZero()) boundCount+=8;
        // Each case is a sum of bits naming the real bounds: 5 = 1 + 4 means boundA and boundC.
        switch (boundCount) {
            case 0: 
                this.angleStart = 0.0;
                this.angleMid = Math.PI;
                this.angleEnd = Math.PI;
                this.angleLast = 2 * Math.PI;
                this.hasArcA = true;
                return;
            // In the two-crossing cases angleEnd and angleLast keep their old values, but with
            // hasArcA and hasArcB false the second arc is not sampled.
            case 3:
                this.angleStart = angleOf(boundA);
                this.angleMid = angleOf(boundB);
                normalizeAngleRange();
                return;
            case 5: 
                this.angleStart = angleOf(boundA);
                this.angleMid = angleOf(boundC);
                normalizeAngleRange();
                return;
            case 6:
                this.angleStart = angleOf(boundB);
                this.angleMid = angleOf(boundC);
                normalizeAngleRange();
                return;
            case 9:
                this.angleStart = angleOf(boundA);
                this.angleMid = angleOf(boundD);
                normalizeAngleRange();
                return;
            case 10: 
                this.angleStart = angleOf(boundB);
                this.angleMid = angleOf(boundD);
                normalizeAngleRange();
                return;
            case 12:
                this.angleStart = angleOf(boundC);
                this.angleMid = angleOf(boundD);
                normalizeAngleRange();
                return;
            case 15: 
                this.angleStart = angleOf(boundA);
                this.angleMid = angleOf(boundB);
                this.angleEnd = angleOf(boundC);
                this.angleLast = angleOf(boundD);
                sortAngles();
                this.hasArcB = true;
                return;
            // One or three real crossings set isFull, so draw's conic branch draws nothing.
            default:
                this.isFull = true;
        }
    }

    /**
     * Writes dirA + (cos a·dirB + sin a·dirC)/sqrt(sin² a·ratioC + cos² a·ratioB) into target, a
     * homogeneous point ready for projection. At a = 0 this is dirA + dirB/sqrt(ratioB). With
     * ratioB = ratioC = 1 the divisor is 1 at every angle.
     */
    private void pointAt(double angle, Vec target) {
        double sinValue = Math.sin(angle);
        double cosValue = Math.cos(angle);
        double normFactor = Math.sqrt(sinValue * sinValue * ratioC + 
                                      cosValue * cosValue * ratioB);
        dirD.set(dirB).scale(cosValue / normFactor);
        dirE.set(dirC).scale(sinValue / normFactor);
        target.set(dirA).add(dirD).add(dirE);
    }

    /**
     * Refines the arc between two screen ends the caller has already stored. If the projected
     * midpoint makes too large a triangle with the ends, it refines the left half, adds the
     * midpoint through addSample, then refines the right half, so samples stay in angle order. For
     * example, ends (0, 0) and (10, 0) with midpoint (5, 1) give err = 10, and 100 > 1 splits. A
     * midpoint of (5, 0.05) gives err = 0.5 and stops.
     */
    private void sampleArc(double angle1, double angle2, 
                           double x1, double y1, 
                           double x2, double y2, 
                           int[] xs, int[] ys) {
        double mid = (angle1 + angle2) / 2.0;
        pointAt(mid, scratchPoint);
        canvas.project(scratchPoint, tmpPointEval);
        final double xm = tmpPointEval.getX();
        final double ym = tmpPointEval.getY();
        // Twice the signed area of the triangle start, middle, end; subdivide while it is large.
        double err = x1 * y2 + x2 * ym + xm * y1 - y1 * x2 - y2 * xm - ym * x1;
        // One midpoint test decides each level: a midpoint lying on the chord adds nothing between
        // the two ends.
        if (err * err > 1.0) {
            sampleArc(angle1, mid, x1, y1, xm, ym, xs, ys);
            sampleCount = addSample(xm, ym, xs, ys, sampleCount);
            sampleArc(mid, angle2, xm, ym, x2, y2, xs, ys);
        }
    }

    /**
     * Same refinement as the int version, but each midpoint is stored directly, with no
     * containsPoint test or marker. sampleCount must stay below the arrays' length.
     */
    private void sampleArc(double angle1, double angle2, 
                           double x1, double y1, 
                           double x2, double y2, 
                           double[] xs, double[] ys) {
        double mid = (angle1 + angle2) / 2.0;
        pointAt(mid, this.scratchPoint);
        canvas.project(this.scratchPoint, tmpPointEval);
        final double xm = tmpPointEval.getX();
        final double ym = tmpPointEval.getY();
        double err = x1 * y2 + x2 * ym + xm * y1 - y1 * x2 - y2 * xm - ym * x1;
        if (err * err > 1.0) {
            sampleArc(angle1, mid, x1, y1, xm, ym, xs, ys);
            xs[sampleCount] = xm;
            ys[sampleCount] = ym;
            sampleCount++;
            sampleArc(mid, angle2, xm, ym, x2, y2, xs, ys);
        }
    }

    /**
     * Points that fail containsPoint are rejected before the inherited test runs; the int
     * coordinates widen to double for the mapping.
     */
    @Override
    public boolean hitTest(int x, int y) {
        if (!containsPoint(x, y)) return false;
        return super.hitTest(x, y);
    }

}
