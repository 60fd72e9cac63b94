/*
 * Computes and paints a conic in the disk view of a HyperbolicPort, using one of three drawing
 * forms whose flags paint checks in the order hasPrimary, arcMode, then noRender. A conic with
 * zero determinant goes to allocateBuffers or sampleArcsDense, which split it into two lines and
 * draw each as a circle meeting the unit circle at right angles or as a sampled polyline. A Circle
 * flagged isCircle is drawn as one or two screen circles while their radii stay under 1000 pixels.
 * Other conics are parameterised from the matrix's eigenvectors and flattened into polylines
 * between the angles where they meet auxConic. update fills the int buffers that paint reads,
 * while updateWithTolerance fills fresh double arrays with looser thresholds. The scratch vectors,
 * complex values and the pointCount index are instance state shared across the recursive samplers,
 * so an update must finish before paint or another update reads them.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Caches per-element geometry between update and paint; most fields are scratch objects reused on
 * every call.
 */
public final class ConicArcElement extends PlotElement {
    /**
     * Conic matrix taken from Circle.matrix on each update; the splitting, eigen and intersection
     * steps all read it.
     */
    private Vector2Cache conic;
    /**
     * Screen centre and pixel radius of the first circle: one line of a degenerate conic, or the
     * arc-mode circle.
     */
    private Point2D startPoint = new Point2D();
    private double startRadius = 0.0;
    /**
     * Second circle: the other line of a degenerate conic, or the reflected circle of a flipped
     * arc-mode conic.
     */
    private Point2D endPoint = new Point2D();
    private double endRadius = 0.0;
    /**
     * In arc mode this selects two reflected circles instead of one; update derives it from the
     * squared off-diagonal matrix entries.
     */
    private boolean flipped = false;
    /**
     * Set for Circle elements drawn as screen circles; cleared when a computed radius reaches 1000
     * pixels, which hands the conic to the eigenvector path.
     */
    private boolean arcMode = false;
    /**
     * Output of pointAt for every sample; callers project it at once because the next pointAt call
     * overwrites it.
     */
    private Vec scratchVec = new Vec();
    /**
     * origin, axisX and axisY form the frame for pointAt: the eigenvectors for eigen1 and eigen2
     * and their cross product.
     */
    private Vec origin = new Vec();
    private Vec axisX = new Vec();
    private Vec axisY = new Vec();
    /**
     * Scaled copies of axisX and axisY, used only inside pointAt.
     */
    private Vec tmpX = new Vec();
    private Vec tmpY = new Vec();
    /**
     * Eigenvalues from fixedPoints; update reorders them by swapping references, so these fields
     * do not keep fixed objects.
     */
    private Complex eigen1 = new Complex();
    private Complex eigen2 = new Complex();
    private Complex eigen3 = new Complex();
    /**
     * Absolute ratios |eigen2/eigen1| and |eigen3/eigen1|, which weight cos² and sin² in pointAt.
     */
    private double ratioA;
    private double ratioB;
    /**
     * Up to four intersections of conic and auxConic, filled and tested by computeArcRange.
     */
    private Vec candidateA = new Vec();
    private Vec candidateB = new Vec();
    private Vec candidateC = new Vec();
    private Vec candidateD = new Vec();
    /**
     * Fixed conic passed to intersectFourPoints; the angles of its intersections with conic bound
     * the drawn arcs.
     */
    private Vector2Cache auxConic = new Vector2Cache(1.0, 1.0, -1.0, 0.0, 0.0, 0.0);
    private Complex tmpComplex1 = new Complex();
    private Complex tmpComplex2 = new Complex();
    private Complex tmpComplex3 = new Complex();
    private Vector2Cache tempConic = new Vector2Cache();
    /**
     * Set only by a degenerate-conic split; while set, paint draws the two lines and ignores
     * arcMode and noRender.
     */
    private boolean hasPrimary = false;
    /**
     * Whether the first line is drawn as the circle at startPoint rather than as the polyline in
     * the column and row buffers.
     */
    private boolean primarySmooth = false;
    /**
     * The same choice for the second line: the circle at endPoint versus the polyline in the X and
     * Y caches.
     */
    private boolean hasSecondary = false;
    /**
     * Set by computeArcRange when the conic meets auxConic nowhere; the whole conic is then drawn
     * as two halves unless the determinant test in update sets noRender.
     */
    private boolean hasAux = false;
    /**
     * A second arc exists: the upper half of a circle, or the second arc when four intersections
     * were found.
     */
    private boolean hasAuxArc = false;
    /**
     * Hides the general-path polylines in paint; starts true, is cleared by update for a drawable
     * conic, and is set again for unusable intersection counts or by the hasAux test.
     */
    private boolean noRender = true;
    /**
     * Next write index shared by subdivideInts and subdivideDoubles; update resets it before each
     * polyline and copies its final value into primaryCount or secondaryCount.
     */
    private int pointCount = 0;
    /**
     * Homogeneous sample on a line before allocateBuffers or sampleArcsDense projects it.
     */
    private Vec tmpPoint = new Vec();
    /**
     * Arc bounds as pointAt angles: the first polyline runs from startAngle to endAngle, the
     * second from midAngle to auxAngle.
     */
    public double startAngle = 0.0;
    public double endAngle = 0.0;
    public double midAngle = 0.0;
    public double auxAngle = 0.0;
    private Point2D sampleScreen = new Point2D();
    /**
     * screenA and screenB are the two projected points in arc mode; screenC and screenD are their
     * reflections when flipped.
     */
    private Point2D screenA = new Point2D();
    private Point2D screenB = new Point2D();
    private Point2D screenC = new Point2D();
    private Point2D screenD = new Point2D();
    private Point2D sampleScreen2 = new Point2D();
    /**
     * conicDir holds the dehomogenised centre, lineDir the line through it, and normalVec and
     * tangentVec the two points fixedPointPair returns on that line.
     */
    private Vec conicDir = new Vec();
    private Vec lineDir = new Vec();
    private Vec normalVec = new Vec();
    private Vec tangentVec = new Vec();
    /**
     * cplx1 keeps the determinant of conic; cplx2 to cplx7 are scratch values for the hasAux test.
     */
    private Complex cplx1 = new Complex();
    private Complex cplx2 = new Complex();
    private Complex cplx3 = new Complex();
    private Complex cplx4 = new Complex();
    private Complex cplx5 = new Complex();
    private Complex cplx6 = new Complex();
    private Complex cplx7 = new Complex();
    /**
     * The two lines of a degenerate conic, split from dualConic.
     */
    private Vec lineP = new Vec();
    private Vec lineQ = new Vec();
    /**
     * Holds the conic after rootInPlace, ready to be split into lineP and lineQ.
     */
    private Vector2Cache dualConic = new Vector2Cache();
    private Point2D tmpScreenPoint = new Point2D();

    /** The conic is drawn: it is defined and shown. */
    private boolean drawable;

    /** How many points the first and the second polyline hold. */
    private int primaryCount, secondaryCount;

    public ConicArcElement(PGElement element, Kernel kernel) {
        super(element, kernel);
        updateSize();
    }

    /**
     * Draws nothing on the overlay; all output comes from paint.
     */
    @Override
    public void paintOverlay(Graphics2D graphics) {
        // empty
    }

    /**
     * Uses only the flags and buffers left by the last update, so a flag of lower priority has no
     * effect while a higher one is set.
     */
    @Override
    public void paint(Graphics2D graphics) {
        // Selected elements are painted even when hidden, provided the last update left drawable
        // set.
        if (drawable && (isVisible() || isSelected())) {
            Coords coords = getCoords();
            Color color = getColor();
            Color backgroundColor = port.palette.getBackgroundColor();
            if (drawable) {
                // Degenerate conic: each of the two lines is either a circle or a polyline, chosen
                // by primarySmooth and hasSecondary.
                if (hasPrimary) {
                    if (primarySmooth) {
                        CanvasPainter.drawShadowedCircle(graphics, backgroundColor, color, startRadius, startPoint.getX(), startPoint.getY(), coords.lineSize, isHighlighted());
                    } else {
                        CanvasPainter.drawShadowedPolyline(graphics, backgroundColor, color, getColumnBuffer(), getRowBuffer(), primaryCount, coords.lineSize, isHighlighted());
                    }
                    if (hasSecondary) {
                        CanvasPainter.drawShadowedCircle(graphics, backgroundColor, color, endRadius, endPoint.getX(), endPoint.getY(), coords.lineSize, isHighlighted());
                    } else {
                        CanvasPainter.drawShadowedPolyline(graphics, backgroundColor, color, getXCache(), getYCache(), this.secondaryCount, coords.lineSize, isHighlighted());
                    }
                } else if (arcMode) {
                    // The fill goes first so that the outline is painted over it.
                    if (isFilled()) {
                        graphics.setColor(getFillColor());
                        CanvasPainter.fillCircle(graphics, startRadius, startPoint.getX(), startPoint.getY());
                    }
                    CanvasPainter.drawShadowedCircle(graphics, backgroundColor, color, startRadius, startPoint.getX(), startPoint.getY(), coords.lineSize, isHighlighted());
                    // A flipped conic also needs its second, reflected circle.
                    if (flipped) {
                        CanvasPainter.drawShadowedCircle(graphics, backgroundColor, color, endRadius, endPoint.getX(), endPoint.getY(), coords.lineSize, isHighlighted());
                    }
                } else if (!noRender) {
                    CanvasPainter.drawShadowedPolyline(graphics, backgroundColor, color, getColumnBuffer(), getRowBuffer(), primaryCount, coords.lineSize, isHighlighted());
                    if (hasAuxArc || hasAux) {
                        CanvasPainter.drawShadowedPolyline(graphics, backgroundColor, color, getXCache(), getYCache(), this.secondaryCount, coords.lineSize, isHighlighted());
                    }
                }
            }
        }
    }

    // Degenerate conic: each of its two lines is drawn as a circle, or as a polyline when the circle is too large.
    public void allocateBuffers() {
        // Holds the current line's squared screen radius; a line with re2 == 0 leaves it
        // unchanged, but that line takes the polyline branch through the re2 test anyway.
        double radiusSquared = 0.0;
        HyperbolicPort hyperbolic = (HyperbolicPort) this.port;
        // rootInPlace and splitToVectors turn the matrix into two line vectors, lineP and lineQ.
        dualConic.assign(conic).rootInPlace();
        dualConic.splitToVectors(lineP, lineQ);
        // Scaling a homogeneous line does not move it, and every quantity below is either a ratio
        // such as re0/re2 or a homogeneous point whose components all scale alike.
        lineP.normalize();
        lineQ.normalize();
        // Both lines start as circles; the branches below switch a line to a polyline.
        hasPrimary = true;
        primarySmooth = true;
        hasSecondary = true;
        // Only a real line is drawn; drawable is replaced here by the element's visible flag, in
        // place of the showAll rule set in update.
        if (lineP.isReal()) {
            this.drawable = ((PGElement) element).visible;
            // With re2 != 0 the line is drawn as the circle with centre c = (-re0/re2, -re1/re2)
            // in disk units and radius² = |c|² - 1, which meets the unit circle at right angles.
            // Example: line (2, 0, 1) gives c = (-2, 0) and radius² = 3; with view.radius 100 the
            // screen radius is sqrt(30000) ≈ 173.2.
            if (lineP.re2 != 0.0) {
                double centerX = -lineP.re0 / lineP.re2;
                double centerY = -lineP.re1 / lineP.re2;
                double distanceSquared = centerX * centerX + centerY * centerY - 1.0;
                startPoint.setLocation(centerX * hyperbolic.view.radius + hyperbolic.view.center.x, centerY * hyperbolic.view.radius + hyperbolic.view.center.y);
                radiusSquared = distanceSquared * hyperbolic.view.radius * hyperbolic.view.radius;
                startRadius = Math.sqrt(radiusSquared);
            }
            // A line through the disk centre (re2 == 0), or a circle above 6000000 pixels² (radius
            // about 2449), is drawn as a 9-point polyline instead.
            if (lineP.re2 == 0.0 || radiusSquared > 6000000) {
                primarySmooth = false;
                double lineX = lineP.re0;
                double lineY = lineP.re1;
                double lineZ = lineP.re2;
                double normSquared = lineX * lineX + lineY * lineY;
                double sqrt = Math.sqrt(normSquared - lineZ * lineZ);
                // With n = x²+y² and s = sqrt(n - z²), the point (-xz + t·y·s, -yz - t·x·s, n)
                // satisfies x·X + y·Y + z·W = 0 for any t, and its dehomogenised squared length is
                // (z² + t²s²)/n. So t = ±1 lands on the unit circle and t = 0 is the foot of the
                // perpendicular from the centre; the samples are real only when z² ≤ n.
                tmpPoint.set(-lineX * lineZ + lineY * sqrt, -lineY * lineZ - lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                // Samples use t = 1, 0.95, 0.7, 0.4, 0, -0.4, -0.7, -0.95, -1 in that order, and
                // the int cast truncates the screen coordinates.
                getColumnBuffer()[0] = (int) tmpScreenPoint.getX();
                getRowBuffer()[0] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ + 0.95 * lineY * sqrt, -lineY * lineZ - 0.95 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[1] = (int) tmpScreenPoint.getX();
                getRowBuffer()[1] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ + 0.7 * lineY * sqrt, -lineY * lineZ - 0.7 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[2] = (int) tmpScreenPoint.getX();
                getRowBuffer()[2] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ + 0.4 * lineY * sqrt, -lineY * lineZ - 0.4 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[3] = (int) tmpScreenPoint.getX();
                getRowBuffer()[3] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ, -lineY * lineZ, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[4] = (int) tmpScreenPoint.getX();
                getRowBuffer()[4] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - 0.4 * lineY * sqrt, -lineY * lineZ + 0.4 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[5] = (int) tmpScreenPoint.getX();
                getRowBuffer()[5] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - 0.7 * lineY * sqrt, -lineY * lineZ + 0.7 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[6] = (int) tmpScreenPoint.getX();
                getRowBuffer()[6] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - 0.95 * lineY * sqrt, -lineY * lineZ + 0.95 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[7] = (int) tmpScreenPoint.getX();
                getRowBuffer()[7] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - lineY * sqrt, -lineY * lineZ + lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getColumnBuffer()[8] = (int) tmpScreenPoint.getX();
                getRowBuffer()[8] = (int) tmpScreenPoint.getY();
                this.primaryCount = 9;
            }
        } else {
            // An imaginary line gives a polyline of zero points and no circle.
            primarySmooth = false;
            this.primaryCount = 0;
        }
        // The second line mirrors the first, writing endPoint, endRadius and the X and Y caches,
        // and clears hasSecondary instead of primarySmooth.
        if (lineQ.isReal()) {
            this.drawable = ((PGElement) element).visible;
            if (lineQ.re2 != 0.0) {
                double centerX = -lineQ.re0 / lineQ.re2;
                double centerY = -lineQ.re1 / lineQ.re2;
                double distanceSquared = centerX * centerX + centerY * centerY - 1.0;
                endPoint.setLocation(centerX * hyperbolic.view.radius + hyperbolic.view.center.x, centerY * hyperbolic.view.radius + hyperbolic.view.center.y);
                radiusSquared = distanceSquared * hyperbolic.view.radius * hyperbolic.view.radius;
                endRadius = Math.sqrt(radiusSquared);
            }
            if (lineQ.re2 == 0.0 || radiusSquared > 6000000) {
                hasSecondary = false;
                double lineX = lineQ.re0;
                double lineY = lineQ.re1;
                double lineZ = lineQ.re2;
                double normSquared = lineX * lineX + lineY * lineY;
                double sqrt = Math.sqrt(normSquared - lineZ * lineZ);
                tmpPoint.set(-lineX * lineZ + lineY * sqrt, -lineY * lineZ - lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[0] = (int) tmpScreenPoint.getX();
                getYCache()[0] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ + 0.95 * lineY * sqrt, -lineY * lineZ - 0.95 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[1] = (int) tmpScreenPoint.getX();
                getYCache()[1] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ + 0.7 * lineY * sqrt, -lineY * lineZ - 0.7 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[2] = (int) tmpScreenPoint.getX();
                getYCache()[2] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ + 0.4 * lineY * sqrt, -lineY * lineZ - 0.4 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[3] = (int) tmpScreenPoint.getX();
                getYCache()[3] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ, -lineY * lineZ, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[4] = (int) tmpScreenPoint.getX();
                getYCache()[4] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - 0.4 * lineY * sqrt, -lineY * lineZ + 0.4 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[5] = (int) tmpScreenPoint.getX();
                getYCache()[5] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - 0.7 * lineY * sqrt, -lineY * lineZ + 0.7 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[6] = (int) tmpScreenPoint.getX();
                getYCache()[6] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - 0.95 * lineY * sqrt, -lineY * lineZ + 0.95 * lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[7] = (int) tmpScreenPoint.getX();
                getYCache()[7] = (int) tmpScreenPoint.getY();
                tmpPoint.set(-lineX * lineZ - lineY * sqrt, -lineY * lineZ + lineX * sqrt, normSquared);
                hyperbolic.view.toScreen(tmpPoint, tmpScreenPoint);
                getXCache()[8] = (int) tmpScreenPoint.getX();
                getYCache()[8] = (int) tmpScreenPoint.getY();
                this.secondaryCount = 9;
            }
        } else {
            hasSecondary = false;
            this.secondaryCount = 0;
        }
    }

    // Same as allocateBuffers, but samples each line at 101 points into the double buffers.
    public void sampleArcsDense() {
        double radiusSquared = 0.0;
        HyperbolicPort hyperbolic = (HyperbolicPort) this.port;
        dualConic.assign(conic).rootInPlace();
        dualConic.splitToVectors(lineP, lineQ);
        lineP.normalize();
        lineQ.normalize();
        hasPrimary = true;
        primarySmooth = true;
        hasSecondary = true;
        if (lineP.isReal()) {
            this.drawable = ((PGElement) element).visible;
            if (lineP.re2 != 0.0) {
                double centerX = -lineP.re0 / lineP.re2;
                double centerY = -lineP.re1 / lineP.re2;
                double distanceSquared = centerX * centerX + centerY * centerY - 1.0;
                startPoint.setLocation(centerX * hyperbolic.view.radius + hyperbolic.view.center.x, centerY * hyperbolic.view.radius + hyperbolic.view.center.y);
                radiusSquared = distanceSquared * hyperbolic.view.radius * hyperbolic.view.radius;
                startRadius = Math.sqrt(radiusSquared);
            }
            if (lineP.re2 == 0.0 || radiusSquared > 6000000) {
                primarySmooth = false;
                double lineX = lineP.re0;
                double lineY = lineP.re1;
                double lineZ = lineP.re2;
                double normSquared = lineX * lineX + lineY * lineY;
                double sqrt = Math.sqrt(normSquared - lineZ * lineZ);
                // t runs from -1 to 1 in steps of 0.02, giving 101 samples between the two
                // unit-circle points; the summed steps make the last t only approximately 1.
                double step = 0.02;
                double t = -1.0;
                for (int i = 0; i <= 100; i++) {
                    tmpPoint.set(-lineX * lineZ + t * lineY * sqrt, -lineY * lineZ - t * lineX * sqrt, normSquared);
                    hyperbolic.view.toScreen(tmpPoint, sampleScreen2);
                    // Coordinates are stored unrounded in xScale and yScale; the second line uses
                    // xOffset and yOffset.
                    xScale[i] = sampleScreen2.getX();
                    yScale[i] = sampleScreen2.getY();
                    t += step;
                }
                this.primaryCount = 101;
            }
        } else {
            primarySmooth = false;
            this.primaryCount = 0;
        }
        // The second line follows the same scheme, writing endPoint, endRadius and the offset
        // arrays.
        if (lineQ.isReal()) {
            this.drawable = ((PGElement) element).visible;
            if (lineQ.re2 != 0.0) {
                double centerX = -lineQ.re0 / lineQ.re2;
                double centerY = -lineQ.re1 / lineQ.re2;
                double distanceSquared = centerX * centerX + centerY * centerY - 1.0;
                endPoint.setLocation(centerX * hyperbolic.view.radius + hyperbolic.view.center.x, centerY * hyperbolic.view.radius + hyperbolic.view.center.y);
                radiusSquared = distanceSquared * hyperbolic.view.radius * hyperbolic.view.radius;
                endRadius = Math.sqrt(radiusSquared);
            }
            if (lineQ.re2 == 0.0 || radiusSquared > 6000000) {
                hasSecondary = false;
                double lineX = lineQ.re0;
                double lineY = lineQ.re1;
                double lineZ = lineQ.re2;
                double normSquared = lineX * lineX + lineY * lineY;
                double sqrt = Math.sqrt(normSquared - lineZ * lineZ);
                double step = 0.02;
                double t = -1.0;
                for (int i = 0; i <= 100; i++) {
                    tmpPoint.set(-lineX * lineZ + t * lineY * sqrt, -lineY * lineZ - t * lineX * sqrt, normSquared);
                    hyperbolic.view.toScreen(tmpPoint, sampleScreen2);
                    xOffset[i] = sampleScreen2.getX();
                    yOffset[i] = sampleScreen2.getY();
                    t += step;
                }
                this.secondaryCount = 101;
            }
        } else {
            hasSecondary = false;
            this.secondaryCount = 0;
        }
    }

    /**
     * Rebuilds all cached drawing state: Circle elements try arc mode first, degenerate conics
     * then go to allocateBuffers, and the rest are sampled along pointAt into the int buffers.
     */
    @Override
    public void update() {
        HyperbolicPort hyperbolic = (HyperbolicPort) this.port;
        // enabled and drawable start from validity and visibility, with showAll counting as
        // visible; later steps only clear drawable, except allocateBuffers, which replaces it.
        drawable = enabled = element.valid && (element.visible || hyperbolic.showAll);
        conic = ((Circle) element).matrix;
        transform.assign(conic);
        // The determinant decides further down whether the conic splits into two lines.
        cplx1.setDeterminant(conic);
        // Resets the two paint modes of highest priority; noRender keeps its previous value until
        // the general path assigns it.
        hasPrimary = false;
        arcMode = false;
        if (((Circle) element).isCircle) {
            arcMode = true;
            ((Circle) element).getCenter(conicDir).dehomogenize();
            double m10 = conic.re10;
            double m20 = conic.re20;
            double m21 = conic.re21;
            double m10Squared = m10 * m10;
            double m21Squared = m21 * m21;
            double m20Squared = m20 * m20;
            // flipped holds when m10²·m20² + m10²·m21² - m21²·m20² > 0; e.g. m10 = 1, m20 = 1, m21
            // = 0 gives 1. The two checks below replace this with a test on diagonal entries when
            // m10 and one other entry are both under 1e-7 in magnitude.
            flipped = m10Squared * m20Squared + m10Squared * m21Squared - m21Squared * m20Squared > 0.0;
            if (m10Squared < 1e-14 && m20Squared < 1e-14) {
                flipped = -2.0 * conic.re00 + conic.re11 - conic.re22 > 0.0;
            }
            if (m10Squared < 1e-14 && m21Squared < 1e-14) {
                flipped = -2.0 * conic.re11 + conic.re00 - conic.re22 > 0.0;
            }
            // Joining line of the conic centre and the disk centre Vec.unitZ, taken as the cross product of the
            // two homogeneous points.
            lineDir.setCross(conicDir, Vec.unitZ);
            // When |re1| is below 1e-5 the line is replaced by (1, 0, 0).
            if (lineDir.re1 < 1e-05 && lineDir.re1 > -1e-05) {
                lineDir.set(1.0, 0.0, 0.0);
            }
            // fixedPointPair writes the two points for lineDir into normalVec and tangentVec; only
            // normalVec is normalised afterwards.
            conic.fixedPointPair(lineDir, normalVec, this.tangentVec);
            normalVec.normalize();
            hyperbolic.view.toScreen(normalVec, screenA);
            hyperbolic.view.toScreen(this.tangentVec, screenB);
            // drawable survives if at least one point projects and is real; the flags are combined
            // with | on ints rather than ||, so both toScreen calls always run and refresh screenA
            // and screenB.
            drawable = drawable && ((hyperbolic.view.toScreen(normalVec, screenA) && normalVec.isReal() ? 1 : 0) | (hyperbolic.view.toScreen(this.tangentVec, screenB) && this.tangentVec.isReal() ? 1 : 0)) != 0;
            if (drawable) {
                if (!flipped) {
                    // One screen circle from screenA and screenB through ArcMath; arc mode is
                    // dropped at a radius of 1000 pixels or more.
                    ArcMath.centerBetween(startPoint, screenA, screenB);
                    startRadius = ArcMath.radiusBetween(screenA, screenB);
                    arcMode = arcMode && startRadius < 1000.0;
                } else {
                    // Reflect both screen points in the unit circle of the disk.
                    double firstX = (screenA.getX() - hyperbolic.view.center.x) / hyperbolic.view.radius;
                    double firstY = (screenA.getY() - hyperbolic.view.center.y) / hyperbolic.view.radius;
                    double firstNorm = firstX * firstX + firstY * firstY;
                    // Inversion in the unit circle maps disk point p to p/|p|², so (0.5, 0)
                    // becomes (2, 0) before scaling back to the screen.
                    screenC.setLocation(firstX / firstNorm * hyperbolic.view.radius + hyperbolic.view.center.x, firstY / firstNorm * hyperbolic.view.radius + hyperbolic.view.center.y);
                    double secondX = (screenB.getX() - hyperbolic.view.center.x) / hyperbolic.view.radius;
                    double secondY = (screenB.getY() - hyperbolic.view.center.y) / hyperbolic.view.radius;
                    double secondNorm = secondX * secondX + secondY * secondY;
                    screenD.setLocation(secondX / secondNorm * hyperbolic.view.radius + hyperbolic.view.center.x, secondY / secondNorm * hyperbolic.view.radius + hyperbolic.view.center.y);
                    // Each circle pairs one original point with the other point's reflection: A
                    // with D for the start circle, C with B for the end circle.
                    ArcMath.centerBetween(startPoint, screenA, screenD);
                    startRadius = ArcMath.radiusBetween(screenA, screenD);
                    ArcMath.centerBetween(endPoint, screenC, screenB);
                    endRadius = ArcMath.radiusBetween(screenC, screenB);
                    arcMode = arcMode && startRadius < 1000.0 && endRadius < 1000.0;
                }
            }
        }
        // Reached for conics that are not Circles, or whose arc-mode radius was too large.
        if (!arcMode) {
            // A zero determinant means two lines; allocateBuffers fills every buffer itself, so
            // update returns.
            if (cplx1.isZero()) {
                allocateBuffers();
                return;
            }
            // The three compare-swaps sort by real part so that eigen1 ≥ eigen2 ≥ eigen3.
            conic.fixedPoints(this.eigen1, this.eigen2, eigen3);
            if (this.eigen1.re < this.eigen2.re) {
                Complex swap = this.eigen1;
                this.eigen1 = this.eigen2;
                this.eigen2 = swap;
            }
            if (this.eigen2.re < eigen3.re) {
                Complex swap = this.eigen2;
                this.eigen2 = eigen3;
                eigen3 = swap;
            }
            if (this.eigen1.re < this.eigen2.re) {
                Complex swap = this.eigen1;
                this.eigen1 = this.eigen2;
                this.eigen2 = swap;
            }
            // If the two largest share a sign (product above 1e-16), the eigenvalue of the other
            // sign is eigen3 and moves to eigen1. Example: 2, 1, -3 becomes eigen1 = -3, eigen2 =
            // 1, eigen3 = 2, while for 3, -1, -2 eigen1 is already 3.
            if (this.eigen1.re * this.eigen2.re > 1e-16) {
                Complex swap = this.eigen1;
                this.eigen1 = eigen3;
                eigen3 = swap;
            }
            // eigen1 is the divisor of both ratios below, so a square of at most 1e-16 stops the
            // drawing.
            drawable = drawable && this.eigen1.re * this.eigen1.re > 1e-16;
            if (drawable) {
                // origin and axisX are null vectors of conic - λI for eigen1 and eigen2, i.e.
                // their eigenvectors; axisY completes the frame as their cross product.
                tempConic.assign(conic).subtractFromDiagonal(this.eigen1);
                origin.setKernelOf(tempConic).normalize().roundOff();
                tempConic.assign(conic).subtractFromDiagonal(this.eigen2);
                axisX.setKernelOf(tempConic).normalize().roundOff();
                axisY.setCross(origin, axisX).normalize().roundOff();
                this.ratioA = this.eigen2.re / this.eigen1.re;
                ratioB = eigen3.re / this.eigen1.re;
                this.ratioA = this.ratioA > 0.0 ? this.ratioA : -this.ratioA;
                ratioB = ratioB > 0.0 ? ratioB : -ratioB;
                // Clears the general-path flags before computeArcRange, which may set any of them.
                noRender = false;
                hasAuxArc = false;
                hasAux = false;
                // A Circle that left arc mode is drawn as two halves, 0 to π and π to 2π.
                if (((Circle) element).isCircle) {
                    startAngle = 0.0;
                    endAngle = 3.141592653589793;
                    midAngle = 3.141592653589793;
                    auxAngle = 6.283185307179586;
                    hasAuxArc = true;
                } else {
                    computeArcRange();
                }
                // Only when the conic misses auxConic: cplx7 becomes (A·E - D·B)³ / det² from the
                // setFromPair values; if the determinant is real-valued and cplx7.re < 1, noRender
                // is set and nothing is sampled, otherwise noRender is assigned false.
                if (hasAux) {
                    cplx2.setFromPairA(conic);
                    cplx4.setFromPairD(conic);
                    cplx3.setFromPairB(conic);
                    cplx5.setFromPairE(conic);
                    cplx2.multiply(cplx5);
                    cplx4.multiply(cplx3);
                    cplx6.assign(cplx2).subtract(cplx4);
                    cplx7.assign(cplx6).multiply(cplx6).multiply(cplx6);
                    cplx6.setDeterminant(conic);
                    cplx7.divide(cplx6).divide(cplx6);
                    if (this.noRender = cplx6.isRealValued() && cplx7.re < 1.0) {
                        return;
                    }
                }
                // The end points are projected once before subdividing, so subdivision only adds
                // interior points, in angle order.
                Point2D startScreen = new Point2D();
                pointAt(startAngle, scratchVec);
                hyperbolic.view.toScreen(scratchVec, startScreen);
                Point2D endScreen = new Point2D();
                pointAt(endAngle, scratchVec);
                hyperbolic.view.toScreen(scratchVec, endScreen);
                // Entry 0 holds the start, subdivideInts appends midpoints at pointCount, and the
                // end goes at the final index.
                pointCount = 0;
                getColumnBuffer()[0] = (int) startScreen.getX();
                getRowBuffer()[0] = (int) startScreen.getY();
                pointCount++;
                // Interior points are projected with port.project, while the two end points go
                // through view.toScreen.
                subdivideInts(startAngle, endAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), getColumnBuffer(), getRowBuffer());
                getColumnBuffer()[pointCount] = (int) endScreen.getX();
                getRowBuffer()[pointCount] = (int) endScreen.getY();
                pointCount++;
                primaryCount = pointCount;
                // The second arc goes into the X and Y caches, from midAngle to auxAngle, with the
                // same index scheme.
                if (hasAuxArc || hasAux) {
                    pointAt(midAngle, scratchVec);
                    hyperbolic.view.toScreen(scratchVec, startScreen);
                    pointAt(auxAngle, scratchVec);
                    hyperbolic.view.toScreen(scratchVec, endScreen);
                    pointCount = 0;
                    getXCache()[0] = (int) startScreen.getX();
                    getYCache()[0] = (int) startScreen.getY();
                    pointCount++;
                    subdivideInts(midAngle, auxAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), getXCache(), getYCache());
                    getXCache()[pointCount] = (int) endScreen.getX();
                    getYCache()[pointCount] = (int) endScreen.getY();
                    pointCount++;
                    this.secondaryCount = pointCount;
                }
            }
        }
    }

    /**
     * Follows update's steps, but fills fresh double arrays, tests for degeneracy before arc mode,
     * uses 1e-8 instead of 1e-16 as the eigenvalue threshold, and samples with subdivideDoubles
     * and sampleArcsDense.
     */
    @Override
    public void updateWithTolerance() {
        // New 1000-entry arrays on each call; each polyline must fit within 1000 points.
        xScale = new double[1000];
        yScale = new double[1000];
        xOffset = new double[1000];
        yOffset = new double[1000];

        HyperbolicPort hyperbolic = (HyperbolicPort) this.port;
        drawable = enabled = element.valid && (element.visible || hyperbolic.showAll);
        conic = ((Circle) element).matrix;
        cplx1.setDeterminant(conic);
        hasPrimary = false;
        arcMode = false;
        // Checked before the Circle test here, so a singular Circle never enters arc mode in this
        // path.
        if (cplx1.isZero()) {
            sampleArcsDense();
            return;
        }
        if (((Circle) element).isCircle) {
            arcMode = true;
            ((Circle) element).getCenter(conicDir).dehomogenize();
            double m10 = conic.re10;
            double m20 = conic.re20;
            double m21 = conic.re21;
            double m10Squared = m10 * m10;
            double m21Squared = m21 * m21;
            double m20Squared = m20 * m20;
            flipped = m10Squared * m20Squared + m10Squared * m21Squared - m21Squared * m20Squared > 0.0;
            if (m10Squared < 1e-14 && m20Squared < 1e-14) {
                flipped = -2.0 * conic.re00 + conic.re11 - conic.re22 > 0.0;
            }
            if (m10Squared < 1e-14 && m21Squared < 1e-14) {
                flipped = -2.0 * conic.re11 + conic.re00 - conic.re22 > 0.0;
            }
            lineDir.setCross(conicDir, Vec.unitZ);
            if (lineDir.re1 < 1e-05 && lineDir.re1 > -1e-05) {
                lineDir.set(1.0, 0.0, 0.0);
            }
            conic.fixedPointPair(lineDir, normalVec, this.tangentVec);
            normalVec.normalize();
            hyperbolic.view.toScreen(normalVec, screenA);
            hyperbolic.view.toScreen(this.tangentVec, screenB);
            drawable = drawable && ((hyperbolic.view.toScreen(normalVec, screenA) && normalVec.isReal() ? 1 : 0) | (hyperbolic.view.toScreen(this.tangentVec, screenB) && this.tangentVec.isReal() ? 1 : 0)) != 0;
            if (drawable) {
                if (!flipped) {
                    ArcMath.centerBetween(startPoint, screenA, screenB);
                    startRadius = ArcMath.radiusBetween(screenA, screenB);
                    arcMode = arcMode && startRadius < 1000.0;
                } else {
                    // Reflect both screen points in the unit circle of the disk.
                    double firstX = (screenA.getX() - hyperbolic.view.center.x) / hyperbolic.view.radius;
                    double firstY = (screenA.getY() - hyperbolic.view.center.y) / hyperbolic.view.radius;
                    double firstNorm = firstX * firstX + firstY * firstY;
                    screenC.setLocation(firstX / firstNorm * hyperbolic.view.radius + hyperbolic.view.center.x, firstY / firstNorm * hyperbolic.view.radius + hyperbolic.view.center.y);
                    double secondX = (screenB.getX() - hyperbolic.view.center.x) / hyperbolic.view.radius;
                    double secondY = (screenB.getY() - hyperbolic.view.center.y) / hyperbolic.view.radius;
                    double secondNorm = secondX * secondX + secondY * secondY;
                    screenD.setLocation(secondX / secondNorm * hyperbolic.view.radius + hyperbolic.view.center.x, secondY / secondNorm * hyperbolic.view.radius + hyperbolic.view.center.y);
                    ArcMath.centerBetween(startPoint, screenA, screenD);
                    startRadius = ArcMath.radiusBetween(screenA, screenD);
                    ArcMath.centerBetween(endPoint, screenC, screenB);
                    endRadius = ArcMath.radiusBetween(screenC, screenB);
                    arcMode = arcMode && startRadius < 1000.0 && endRadius < 1000.0;
                }
            }
        }
        if (!arcMode) {
            conic.fixedPoints(this.eigen1, this.eigen2, eigen3);
            if (this.eigen1.re < this.eigen2.re) {
                Complex swap = this.eigen1;
                this.eigen1 = this.eigen2;
                this.eigen2 = swap;
            }
            if (this.eigen2.re < eigen3.re) {
                Complex swap = this.eigen2;
                this.eigen2 = eigen3;
                eigen3 = swap;
            }
            if (this.eigen1.re < this.eigen2.re) {
                Complex swap = this.eigen1;
                this.eigen1 = this.eigen2;
                this.eigen2 = swap;
            }
            // Same reordering as in update, with the looser 1e-8 threshold for the product and for
            // the square below.
            if (this.eigen1.re * this.eigen2.re > 1e-08) {
                Complex swap = this.eigen1;
                this.eigen1 = eigen3;
                eigen3 = swap;
            }
            drawable = drawable && this.eigen1.re * this.eigen1.re > 1e-08;
            if (drawable) {
                tempConic.assign(conic).subtractFromDiagonal(this.eigen1);
                origin.setKernelOf(tempConic).normalize().roundOff();
                tempConic.assign(conic).subtractFromDiagonal(this.eigen2);
                axisX.setKernelOf(tempConic).normalize().roundOff();
                axisY.setCross(origin, axisX).normalize().roundOff();
                this.ratioA = this.eigen2.re / this.eigen1.re;
                ratioB = eigen3.re / this.eigen1.re;
                this.ratioA = this.ratioA > 0.0 ? this.ratioA : -this.ratioA;
                ratioB = ratioB > 0.0 ? ratioB : -ratioB;
                noRender = false;
                hasAuxArc = false;
                hasAux = false;
                if (((Circle) element).isCircle) {
                    startAngle = 0.0;
                    endAngle = 3.141592653589793;
                    midAngle = 3.141592653589793;
                    auxAngle = 6.283185307179586;
                    hasAuxArc = true;
                } else {
                    computeArcRange();
                }
                if (hasAux) {
                    cplx2.setFromPairA(conic);
                    cplx4.setFromPairD(conic);
                    cplx3.setFromPairB(conic);
                    cplx5.setFromPairE(conic);
                    cplx2.multiply(cplx5);
                    cplx4.multiply(cplx3);
                    cplx6.assign(cplx2).subtract(cplx4);
                    cplx7.assign(cplx6).multiply(cplx6).multiply(cplx6);
                    cplx6.setDeterminant(conic);
                    cplx7.divide(cplx6).divide(cplx6);
                    if (this.noRender = cplx6.isRealValued() && cplx7.re < 1.0) {
                        return;
                    }
                }
                Point2D startScreen = new Point2D();
                pointAt(startAngle, scratchVec);
                hyperbolic.view.toScreen(scratchVec, startScreen);
                Point2D endScreen = new Point2D();
                pointAt(endAngle, scratchVec);
                hyperbolic.view.toScreen(scratchVec, endScreen);
                pointCount = 0;
                // Unrounded coordinates, in the same layout as the int buffers in update.
                xScale[0] = startScreen.getX();
                yScale[0] = startScreen.getY();
                pointCount++;
                subdivideDoubles(startAngle, endAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), xScale, yScale);
                xScale[pointCount] = endScreen.getX();
                yScale[pointCount] = endScreen.getY();
                pointCount++;
                primaryCount = pointCount;
                if (hasAuxArc || hasAux) {
                    pointAt(midAngle, scratchVec);
                    hyperbolic.view.toScreen(scratchVec, startScreen);
                    pointAt(auxAngle, scratchVec);
                    hyperbolic.view.toScreen(scratchVec, endScreen);
                    pointCount = 0;
                    // The second arc goes into xOffset and yOffset from midAngle to auxAngle.
                    xOffset[0] = startScreen.getX();
                    yOffset[0] = startScreen.getY();
                    pointCount++;
                    subdivideDoubles(midAngle, auxAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), xOffset, yOffset);
                    xOffset[pointCount] = endScreen.getX();
                    yOffset[pointCount] = endScreen.getY();
                    pointCount++;
                    this.secondaryCount = pointCount;
                }
            }
        }
    }

    // Angle of the point in the frame spanned by axisX and axisY, in [0, 2*pi].
    public double parameterOf(Vec point) {
        // A homogeneous point and its negative are the same point; flipping it to the side where
        // its product with origin is non-negative fixes the sign of the two axis products. The
        // flip changes the caller's vector.
        tmpComplex1.setProductVec(point, origin);
        if (tmpComplex1.re < 0.0) {
            point.scale(-1.0);
        }
        tmpComplex2.setProductVec(point, axisX);
        tmpComplex3.setProductVec(point, axisY);
        // atan returns values in (-π/2, π/2); adding π for a negative axisX component and then 2π
        // for a negative result covers the full turn. Example: (-1, 1) gives -π/4 + π = 3π/4, and
        // (1, -1) gives -π/4 + 2π = 7π/4.
        double atan = Math.atan(tmpComplex3.re / tmpComplex2.re);
        if (tmpComplex2.re < 0.0) {
            atan += 3.141592653589793;
        }
        if (atan < 0.0) {
            atan += 6.283185307179586;
        }
        if (atan > 6.283185307179586) {
            atan -= 6.283185307179586;
        }
        return atan;
    }

    /**
     * Orders the two angles, then tests the conic point at their mean; if it lies outside the unit
     * disk, startAngle gains 2π so sampling covers the other arc. Example: start 1, end 2, with
     * the point at 1.5 outside, gives start ≈ 7.283, and the subdivision covers angles 2 to 7.283.
     */
    public void normalizeStart() {
        if (this.startAngle > endAngle) {
            double swap = this.startAngle;
            this.startAngle = endAngle;
            endAngle = swap;
        }
        pointAt((this.startAngle + endAngle) / 2.0, scratchVec);
        // Dehomogenised so that re0 and re1 are disk coordinates for the unit-circle test.
        scratchVec.dehomogenize();
        if (scratchVec.re0 * scratchVec.re0 + scratchVec.re1 * scratchVec.re1 > 1.0) {
            this.startAngle += 6.283185307179586;
        }
    }

    /**
     * One compare-swap per pair sorts the four angles ascending; the mean-angle test then picks
     * the arcs: start to end and mid to aux, or, when the point is outside, end to mid and aux to
     * start+2π. Example: 0.5, 1, 2, 3 with the point at 0.75 outside gives arcs 1 to 2 and 3 to
     * about 6.783.
     */
    public void sortAngles() {
        if (this.startAngle > this.endAngle) {
            double swap = this.startAngle;
            this.startAngle = this.endAngle;
            this.endAngle = swap;
        }
        if (this.startAngle > this.midAngle) {
            double swap = this.startAngle;
            this.startAngle = this.midAngle;
            this.midAngle = swap;
        }
        if (this.startAngle > auxAngle) {
            double swap = this.startAngle;
            this.startAngle = auxAngle;
            auxAngle = swap;
        }
        if (this.endAngle > this.midAngle) {
            double swap = this.endAngle;
            this.endAngle = this.midAngle;
            this.midAngle = swap;
        }
        if (this.endAngle > auxAngle) {
            double swap = this.endAngle;
            this.endAngle = auxAngle;
            auxAngle = swap;
        }
        if (this.midAngle > auxAngle) {
            double swap = this.midAngle;
            this.midAngle = auxAngle;
            auxAngle = swap;
        }
        pointAt((this.startAngle + this.endAngle) / 2.0, scratchVec);
        scratchVec.dehomogenize();
        if (scratchVec.re0 * scratchVec.re0 + scratchVec.re1 * scratchVec.re1 > 1.0) {
            double wrapped = this.startAngle + 6.283185307179586;
            this.startAngle = this.endAngle;
            this.endAngle = this.midAngle;
            this.midAngle = auxAngle;
            auxAngle = wrapped;
        }
    }

    /**
     * Exactly two real intersections give one arc through normalizeStart, four give two arcs
     * through sortAngles, none gives the whole conic as two halves with hasAux, and any other mask
     * sets noRender.
     */
    public void computeArcRange() {
        conic.intersectFourPoints(auxConic, candidateA, candidateB, this.candidateC, candidateD);
        candidateA.normalize().roundOff();
        candidateB.normalize().roundOff();
        this.candidateC.normalize().roundOff();
        candidateD.normalize().roundOff();
        // One bit per usable intersection point with the unit circle.
        int mask = 0;
        // Bits A = 1, B = 2, C = 4, D = 8; for example real A and C give mask 5.
        if (candidateA.isReal() && !candidateA.isZero()) {
            mask++;
        }
        if (candidateB.isReal() && !candidateB.isZero()) {
            mask += 2;
        }
        if (this.candidateC.isReal() && !this.candidateC.isZero()) {
            mask += 4;
        }
        if (candidateD.isReal() && !candidateD.isZero()) {
            mask += 8;
        }
        switch (mask) {
            case 0:
                startAngle = 0.0;
                endAngle = 3.141592653589793;
                midAngle = 3.141592653589793;
                auxAngle = 6.283185307179586;
                hasAux = true;
                return;
            // The two-point cases are pair sums: 3 = A+B, 5 = A+C, 6 = B+C, 9 = A+D, 10 = B+D, 12
            // = C+D.
            case 3:
                startAngle = parameterOf(candidateA);
                endAngle = parameterOf(candidateB);
                normalizeStart();
                return;
            case 5:
                startAngle = parameterOf(candidateA);
                endAngle = parameterOf(this.candidateC);
                normalizeStart();
                return;
            case 6:
                startAngle = parameterOf(candidateB);
                endAngle = parameterOf(this.candidateC);
                normalizeStart();
                return;
            case 9:
                startAngle = parameterOf(candidateA);
                endAngle = parameterOf(candidateD);
                normalizeStart();
                return;
            case 10:
                startAngle = parameterOf(candidateB);
                endAngle = parameterOf(candidateD);
                normalizeStart();
                return;
            case 12:
                startAngle = parameterOf(this.candidateC);
                endAngle = parameterOf(candidateD);
                normalizeStart();
                return;
            // All four points: the angles are sorted and two arcs are drawn.
            case 15:
                startAngle = parameterOf(candidateA);
                endAngle = parameterOf(candidateB);
                midAngle = parameterOf(this.candidateC);
                auxAngle = parameterOf(candidateD);
                sortAngles();
                hasAuxArc = true;
                return;
            // Masks with one or three real points set noRender.
            default:
                noRender = true;
                return;
        }
    }

    // Point of the conic at the given angle.
    private void pointAt(double angle, Vec result) {
        // The result is origin + axisX·cos/D + axisY·sin/D, where D = sqrt(ratioB·sin² +
        // ratioA·cos²). For orthonormal eigenvectors with e2 = -ratioA·e1 and e3 = -ratioB·e1, the
        // quadratic form gives e1·(1 - (ratioA·cos² + ratioB·sin²)/D²) = 0, so the point lies on
        // the conic. At angle 0 the result is origin + axisX/sqrt(ratioA), still homogeneous.
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double sqrt = Math.sqrt(sin * sin * ratioB + cos * cos * ratioA);
        tmpX.set(axisX).scale(cos / sqrt);
        tmpY.set(axisY).scale(sin / sqrt);
        result.set(origin).add(tmpX).add(tmpY);
    }

    // Bisects the angle range until the midpoint lies close enough to the chord between the end points.
    private void subdivideInts(double fromAngle, double toAngle, double fromX, double fromY, double toX, double toY, int[] xs, int[] ys) {
        double middle = (fromAngle + toAngle) / 2.0;
        pointAt(middle, scratchVec);
        port.project(scratchVec, sampleScreen);
        double midX = sampleScreen.getX();
        double midY = sampleScreen.getY();
        // area is twice the signed area of the triangle from, to, mid (shoelace sum), so it is
        // zero when mid lies on the chord. Example: from (0,0), to (10,0), mid (5, 0.3) gives 3,
        // squared 9 > 1, so the range splits; mid (5, 0.05) gives 0.5, squared 0.25, and recursion
        // stops.
        double area = fromX * toY + toX * midY + midX * fromY - fromY * toX - toY * midX - midY * fromX;
        if (area * area > 1.0) {
            // Recurses into the left half, writes the midpoint, then recurses into the right half,
            // so points are appended at pointCount in angle order; the caller writes the two end
            // points.
            subdivideInts(fromAngle, middle, fromX, fromY, midX, midY, xs, ys);
            // The int cast truncates toward zero.
            xs[pointCount] = (int) midX;
            ys[pointCount] = (int) midY;
            pointCount++;
            subdivideInts(middle, toAngle, midX, midY, toX, toY, xs, ys);
        }
    }

    /**
     * Same flatness test and in-order appending at pointCount as subdivideInts, but the
     * coordinates are stored as unrounded doubles.
     */
    private void subdivideDoubles(double fromAngle, double toAngle, double fromX, double fromY, double toX, double toY, double[] xs, double[] ys) {
        double middle = (fromAngle + toAngle) / 2.0;
        pointAt(middle, scratchVec);
        port.project(scratchVec, sampleScreen);
        double midX = sampleScreen.getX();
        double midY = sampleScreen.getY();
        double area = fromX * toY + toX * midY + midX * fromY - fromY * toX - toY * midX - midY * fromX;
        if (area * area > 1.0) {
            subdivideDoubles(fromAngle, middle, fromX, fromY, midX, midY, xs, ys);
            xs[pointCount] = midX;
            ys[pointCount] = midY;
            pointCount++;
            subdivideDoubles(middle, toAngle, midX, midY, toX, toY, xs, ys);
        }
    }
}
