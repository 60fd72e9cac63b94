/*
 * Traces a locus by stepping its Locus operation, mapping each position to screen coordinates and
 * storing the points in curveX and curveY, which are then drawn and hit-tested as polylines. In
 * children-only mode it builds one child element per step and draws and hit-tests those instead.
 * updateElement calls recalculate, which picks a curve trace (computeCurveQuality,
 * computeAdaptive) or a child trace (computeAdjusted) by traceSettings.mode. These wrappers set
 * the adjustStep thresholds and reset size and pointCount before tracing. The static
 * Drawing.updating flag is set around each trace so that a nested recalculate or refresh skips its
 * own.
 */
package app.editor;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

public abstract class LocusTracer extends BaseElement {
    private static final SingletonHolder logger = SingletonHolder.getInstance("de.telnetec.ports.GenericLocus");
    private final boolean verbose = false;

    /**
     * Scratch vectors for advancePoint; position holds the locus position until kernel.toScreen
     * maps it into a Point2D.
     */
    public Vec vecA = new Vec(), vecB = new Vec(), position = new Vec();
    /**
     * curveX and curveY hold the traced screen points; drawPoints copies each run into bufferX and
     * bufferY as doubles and into screenX and screenY as truncated ints.
     */
    public double[] curveX, curveY, bufferX, bufferY;
    public int[] screenX, screenY;
    public int pointCount;
    /**
     * Next free slot while tracing; it is not reset between the two traces of one computation, so
     * the second trace appends after the first.
     */
    public int size;
    public BaseElement[] children;
    public BaseElement childFactory;
    public PGElement sourceElement;
    public Locus locus;
    public boolean selected = false;
    /**
     * previous, last and next form a sliding window of three consecutive screen points; adjustStep
     * uses the area of their triangle to resize the step.
     */
    public Point2D start, previous, current, last, next;
    public Vector history = new Vector();
    public Vec scratch;
    public int screenWidth, screenHeight, centerX, centerY;
    /**
     * Statuses from the locus; computeCurve stops as soon as any of them is nonzero.
     */
    public int stepResult, resultH, resultI;
    /**
     * step is the signed parameter increment of the running trace, and its sign picks the
     * direction.
     */
    public double step, maxDistanceSq, halfDiagonalSq, sampleScale;
    public double upperCurvature, lowerCurvature, dampingLimit;
    public double growFactor, shrinkFactor;
    public boolean fast;
    /**
     * Base step for the fixed-step and adaptive traces, rescaled after each trace toward the
     * target point count.
     */
    public double stepSize = 0.02d;
    public boolean evolute;
    public int tolSq;

    /** The locus shown. */
    public LocusElement base;

    /** Whether the last trace ran: the locus is shown and its traced element was on its curve at the start. */
    public boolean traceable;

    /** The port's size at the last trace; screen points of another size are traced again. */
    private int tracedWidth = -1, tracedHeight = -1;

    public LocusTracer(PGElement e, Kernel scene) {
        super(e, scene);
        this.scratch = new Vec();

        start = new Point2D();
        previous = new Point2D();
        current = new Point2D();
        last = new Point2D();
        next = new Point2D();

        pointCount = 0;
        // The arrays hold 1000 entries while addPoint and addChild stop at 997, which leaves room
        // for the 10000 markers written after traces and for the point drawPoints reads past
        // pointCount.
        curveX = new double[997 + 3];
        curveY = new double[997 + 3];
        screenX = new int[997 + 3];
        screenY = new int[997 + 3];
        bufferX = new double[997 + 3];
        bufferY = new double[997 + 3];
        children = new BaseElement[997 + 3];

        base = (LocusElement) e;
        locus = (Locus) base.operation;
        sourceElement = ((Locus) e.operation).traced;
        childFactory = kernel.createElement(sourceElement);
        // A traced line is drawn as the curve it touches: each point is where two lines close together meet.
        evolute = base.conicTarget;
    }

    /**
     * Traces the locus again (recalculate) when its step was computed since the last trace, when
     * the port's size changed, or when the view was told to (needsUpdate).
     */
    @Override
    public void updateElement() {
        super.updateElement();
        if (base.needsUpdate || kernel.getWidth() != tracedWidth || kernel.getHeight() != tracedHeight) {
            needsUpdate = true;
        }
        if (needsUpdate && enabled) {
            tracedWidth = kernel.getWidth();
            tracedHeight = kernel.getHeight();
            base.needsUpdate = false;
            recalculate();
            needsUpdate = false;
        }
    }

    @Override
    public int getCurveDimension() {
        return 1;
    }

    @Override
    public void refresh() {
        // Skipped while another trace runs, and while Drawing.activeDriver is this locus's driver
        // and base is not dirty.
        if (Drawing.updating || (Drawing.activeDriver == locus.driver && !base.isDirty())) {
            return;
        }

        Drawing.updating = true;
        fast = false;
        // Always traces in high quality, with steps of 0.0001, up to 5000 passes and adjustStep
        // active.
        computeCurveQuality(true);
        Drawing.updating = false;
    }

    public void paintChildren(Graphics2D g) {
        for (int i = 0; i < pointCount; i++) {
            BaseElement e = children[i];
            if (e != null) {
                e.draw(g);
            }
        }
    }

    @Override
    public void paintTrace(Graphics2D g) {
        if (!isActive()) {
            return;
        }
        if (base.isChildrenOnly()) {
            paintChildren(g);

            return;
        }

        // With this setting on, the curve takes the color of the locus target instead of the
        // default color; the palette's trace color is passed as the fill.
        if (Settings.getBoolean("cinderella.loci.useTracerColor")) {
            logger.debug("lcft");
            Color c = ((Locus) base.operation).target.getColor();
            drawPoints(g, 1, 0, 0, kernel.palette.getTraceColor(), c, true);
        } else {
            Color c = getDefaultColor();
            drawPoints(g, 1, 0, 0, kernel.palette.getTraceColor(), c, true);
        }
    }

    @Override
    public void draw(Graphics2D g) {
        if (!isActive()) {
            return;
        }
        if (base.isChildrenOnly()) {
            paintChildren(g);

            return;
        }
        if (Settings.getBoolean("cinderella.loci.useTracerColor")) {
            logger.debug("lcft");
            Color c = ((Locus) base.operation).target.getColor();
            drawPoints(g, 1, 0, 0, kernel.palette.getTraceColor(), c, true);
        } else {
            Color c = getDefaultColor();
            drawPoints(g, 1, 0, 0, kernel.palette.getTraceColor(), c, true);
        }
    }

    public void drawPoints(Graphics2D g, int scale, int offX, int offY, Color fill, Color c, boolean advanced) {
        tolSq = getMaxSegmentSq();

        // In fast mode, or with three points or fewer, each point is drawn as a circle plus dots
        // along a cubic through it and the three points before it, with indices wrapping modulo
        // pointCount. For example, with pointCount 3 and i 0 the indices are 0, 1, 2, 0. With
        // pointCount 0 neither loop runs, so the modulo never sees zero.
        if (fast || pointCount <= 3) {
            if (showsPoints()) {
                g.setColor(fill);
                for (int i = 0; i < pointCount; i++)
                    g.drawOval((int) curveX[i] * scale + offX - 3, (int) curveY[i] * scale + offY - 3, 6, 6);
            }

            g.setColor(c);
            for (int i = 0; i < pointCount; i++) {
                g.drawOval((int) curveX[i] * scale + offX - 2, (int) curveY[i] * scale + offY - 2, 4, 4);
                drawBezier(curveX[Math.floorMod(i + pointCount - 3, pointCount)] * scale + offX,
                        curveY[Math.floorMod(i + pointCount - 3, pointCount)] * scale + offY, curveX[Math.floorMod(i + pointCount - 2, pointCount)]
                                * scale + offX,
                        curveY[Math.floorMod(i + pointCount - 2, pointCount)] * scale + offY, curveX[(i + pointCount - 1) % pointCount]
                                * scale + offX,
                        curveY[(i + pointCount - 1) % pointCount] * scale + offY, curveX[(i + pointCount - 0) % pointCount]
                                * scale + offX,
                        curveY[(i + pointCount - 0) % pointCount] * scale + offY, g);
            }
            return;
        }

        // split the curve into polylines wherever a segment is too long or crosses the whole view
        int j = 0;
        int i = 0;
        double nx = curveX[0] * scale + offX;
        double ny = curveY[0] * scale + offY;
        // Points 0 through pointCount are copied; when a segment fails isSegmentOnScreen, the run
        // so far is painted and j restarts at 0, so the gap itself is never drawn. A jump of more
        // than 1000 pixels to a 10000 marker also ends a run, which keeps the two traces apart.
        while (i <= pointCount) {
            screenX[j] = (int) (bufferX[j] = nx);
            screenY[j] = (int) (bufferY[j] = ny);
            double px = nx;
            double py = ny;
            i++;
            j++;
            nx = curveX[i] * scale + offX;
            ny = curveY[i] * scale + offY;

            if (!isSegmentOnScreen(px, py, nx, ny)) {
                if (advanced) {
                    CanvasPainter.drawShadowedPath(g, fill, c, bufferX, bufferY, j, base.appearance.lineSize, isShadowed());
                } else {
                    CanvasPainter.drawShadowedPolyline(g, fill, c, screenX, screenY, j, base.appearance.lineSize, isShadowed());
                }
                j = 0;
            }
        }
        if (advanced) {
            CanvasPainter.drawShadowedPath(g, fill, c, bufferX, bufferY, j, base.appearance.lineSize, isShadowed());
        } else {
            CanvasPainter.drawShadowedPolyline(g, fill, c, screenX, screenY, j, base.appearance.lineSize, isShadowed());
        }
    }

    /**
     * Evaluates the cubic through the four points at parameters 0 to 3 (Lagrange weights a to d)
     * for f from 1 to 2 in steps of 0.1, plotting about ten one-pixel dots between the second and
     * third points. At f = 1 the weights are 0, 1, 0, 0, so the first dot is the second point.
     */
    public void drawBezier(double bx1, double by1, double bx2, double by2, double bx3, double by3, double bx4, double by4,
            Graphics g) {
        for (double f = 1; f < 2; f += 0.1) {
            double a = -(f - 1) * (f - 2) * (f - 3) / 6;
            double b = f * (f - 2) * (f - 3) / 2;
            double c = -f * (f - 1) * (f - 3) / 2;
            double d = f * (f - 1) * (f - 2) / 6;

            double x = a * bx1 + b * bx2 + c * bx3 + d * bx4;
            double y = a * by1 + b * by2 + c * by3 + d * by4;

            g.drawLine((int) x, (int) y, (int) x, (int) y);
        }
    }

    /**
     * This is 1000 pixels squared; longer segments are drawn as gaps and skipped by hitTestCurve.
     */
    public int getMaxSegmentSq() {
        return 1000 * 1000;
    }

    /**
     * Returns false when the segment is longer than tolSq, or when, after each coordinate pair is
     * sorted, it reaches past both edges of the view. For example, on an 800-wide view the segment
     * from (-10, 50) to (810, 60) has a squared length of 672500, under the limit, but it spans
     * the width, so the result is false.
     */
    private boolean isSegmentOnScreen(double x1, double y1, double x2, double y2) {
        if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) > tolSq) {
            return false;
        }

        double t;
        if (x1 > x2) {
            t = x1;
            x1 = x2;
            x2 = t;
        }

        if (y1 > y2) {
            t = y1;
            y1 = y2;
            y2 = t;
        }

        return !(x1 < 0 && x2 > kernel.getWidth()) && !(y1 < 0 && y2 > kernel.getHeight());

    }

    public boolean hitTestChildren(int x, int y) {
        for (int i = 0; i < pointCount; i++) {
            if (children[i] != null && children[i].hitTest(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hitTest(int x, int y) {
        return hitTestCurve(x, y);
    }

    @Override
    public boolean hitTestCurve(int x, int y) {
        if (base.isChildrenOnly()) {
            return hitTestChildren(x, y);
        }

        int maxSegmentSqDist = getMaxSegmentSq();

        // The squared cross-product term divided by the squared length is the squared distance
        // from (x, y) to the segment's line, with integer division. A hit needs that value under
        // 36 and the point inside the segment's box grown by 6. For example, segment (0,0) to
        // (10,0) and point (5,3) give 900 / 100 = 9, and the point lies inside the box, so it
        // hits.
        for (int i = 0; i < pointCount - 1; i++) {
            int sx = (int) curveX[i];
            int sy = (int) curveY[i];
            int ex1 = (int) curveX[i + 1];
            int ey1 = (int) curveY[i + 1];
            long qx = ex1 - sx;
            long qy = ey1 - sy;
            long l = qx * qx + qy * qy;
            if (l == 0 || l >= maxSegmentSqDist) {
                continue;
            }
            long distSq = sx * ey1 - ex1 * sy + ex1 * y - x * ey1 + x * sy - sx * y;
            distSq = (distSq * distSq) / l;
            if (distSq < 36) {
                if ((x > (sx < ex1 ? sx : ex1) - 6) && (x < (sx < ex1 ? ex1 : sx) + 6) && (y > (sy < ey1 ? sy : ey1) - 6)
                        && (y < (sy < ey1 ? ey1 : sy) + 6)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void computeCurve(int maxIterations) {
        screenWidth = kernel.getWidth();
        screenHeight = kernel.getHeight();
        centerX = kernel.getWidth() / 2;
        centerY = kernel.getHeight() / 2;

        halfDiagonalSq = centerX * centerX + centerY * centerY;
        maxDistanceSq = halfDiagonalSq;
        int t = 0;

        start.set(10000, 10000);

        // Traces only a valid locus that is visible or shown through showAll, and only when
        // traceOnce does not return 1; showLocus runs either way.
        traceable = base.valid && (base.visible || kernel.showAll);
        traceable = traceable && locus.traceOnce(position) != 1;
        if (traceable) {
            Graphics g = null;

            // These two points seed previous and last, so the first adjustStep already has a
            // window of three.
            advancePoint(previous, step);
            addPoint(previous);

            locus.advanceWithEndpoint(step, position);
            advancePoint(last, step);
            addPoint(last);

            // Each pass advances the locus, maps it to next, lets adjustStep resize the step
            // unless fast is set, appends the point and slides the window. The loop ends on a
            // nonzero status or after maxIterations passes.
            for (stepResult = 0, resultH = 0, resultI = 0; stepResult == 0 && resultH == 0 && resultI == 0
                    && t < maxIterations; t++) {
                if (g != null && !fast) {
                    g.setColor(Color.blue);
                    g.drawLine(t, 0, t, 5);
                }

                stepResult = locus.advanceWithEndpoint(step, position);
                advancePoint(next, step);

                if (!fast) {
                    adjustStep();
                }

                addPoint(next);
                previous.set(last);
                last.set(next);
            }

            // size also counts the points of an earlier trace in the same computation, so
            // pointCount covers both.
            pointCount = Math.min(size, 1000);

            if (g != null && !fast) {
                g.setColor(kernel.palette.getBackgroundColor());
                g.fillRect(0, 0, screenWidth, 6);
                g.dispose();
            }
        }

        locus.showLocus();
    }

    public void computeCurveFast(int maxIterations) {
        traceable = base.valid && (base.visible || kernel.showAll);
        traceable = traceable && locus.startTracing() != 1;

        if (traceable) {
            stepResult = 0;
            // Uses a fixed step with no curvature check: each pass recalculates childFactory at
            // the new position and makes a child from it.
            for (int t = 0; stepResult == 0 && t < maxIterations; t++) {
                stepResult = locus.advance(step);
                childFactory.recalculate();
                addChild();
            }
            pointCount = Math.min(size, 1000);
        }

        locus.showLocus();
    }

    /**
     * Does nothing here; mode 3 of recalculate calls it.
     */
    public void onStepEnd() {
    }

    @Override
    public void recalculate() {
        boolean children = false;

        if (base != null) {
            children = base.isChildrenOnly();
        }

        if (children) {
            fast = true;
            if (!Drawing.updating) {
                Drawing.updating = true;
                computeAdjusted();
                Drawing.updating = false;
            }
            return;
        }

        // Mode 0 traces with curvature-adapted steps, mode 1 uses computeAdaptive in fast mode,
        // and mode 3 only calls onStepEnd; any other mode leaves the trace unchanged.
        switch (kernel.traceSettings.mode) {
        case 0:
            if (!Drawing.updating && !(Drawing.activeDriver == locus.driver && !base.isDirty())) {
                Drawing.updating = true;
                fast = false;
                computeCurveQuality(false);
                Drawing.updating = false;
            }
            break;
        case 1:
            fast = true;
            if (!Drawing.updating) {
                Drawing.updating = true;
                computeAdaptive();
                Drawing.updating = false;
            }
            break;
        case 3:
            fast = false;
            onStepEnd();
            break;
        }
    }

    @Override
    public void advance(int t) {
        if (kernel.traceSettings.mode == 0) {
            super.advance(t);
        }
    }

    /**
     * Traces forward and backward with fixed steps of 0.02 and -0.02, up to 990 passes each, and
     * puts a 10000 marker after each trace; the second marker is not counted in size.
     */
    private void computeEndpoints() {
        pointCount = 0;
        size = 0;

        step = 0.02d;
        computeCurve(997 - 7);
        curveX[size] = 10000;
        curveY[size] = 10000;
        size++;

        step = -0.02d;
        computeCurve(997 - 7);
        curveX[size] = 10000;
        curveY[size] = 10000;
    }

    private void computeSymmetric() {
        pointCount = 0;
        size = 0;

        step = stepSize;
        computeCurveFast(997 - 7);

        step = -stepSize;
        computeCurveFast(997 - 7);

        if (traceable) {
            // Rescales stepSize by the ratio of points to target; for example, 600 points for a
            // target of 300 doubles it.
            double factor = (double) pointCount / base.getTargetCount();
            stepSize *= factor;
        }
    }

    public void computeAdaptive() {
        configureThresholds();

        // Loci whose secondary is an Edge are traced in both directions with fixed steps, and
        // stepSize is left unchanged.
        if (locus.secondary instanceof Edge) {
            computeEndpoints();
            return;
        }

        pointCount = 0;
        size = 0;

        step = stepSize;
        computeCurve(997 - 7);

        if (traceable) {
            double factor = (double) pointCount / base.getTargetCount();
            stepSize *= factor;
        }
    }

    public void computeAdjusted() {
        configureThresholds();

        if (locus.secondary instanceof Edge) {
            computeSymmetric();
            return;
        }

        pointCount = 0;
        size = 0;

        step = stepSize;
        computeCurveFast(997 - 7);

        if (traceable) {
            // Nudges stepSize by 1.2 only outside a band of 5 around the target. For a target of
            // 300, 290 points shrink it, 306 grow it, and 295 to 305 keep it.
            if (pointCount < base.getTargetCount() - 5) {
                stepSize /= 1.2;
            }
            if (pointCount > base.getTargetCount() + 5) {
                stepSize *= 1.2;
            }
        }
    }

    public void computeCurveQuality(boolean quality) {
        if (quality) {
            configureHighQuality();
        } else {
            configureThresholds();
        }

        pointCount = 0;
        size = 0;

        // Quality mode uses ten times finer steps and up to 5000 passes, though addPoint still
        // stops at 997 points.
        step = quality ? 0.0001d : 0.001d;

        computeCurve(quality ? 5000 : 997 - 7);

        // For an Edge secondary, a backward trace follows and each trace ends with a 10000 marker;
        // otherwise the last traced point is dropped from both counts.
        if (locus.secondary instanceof Edge) {
            screenX[size] = (int) (curveX[size] = 10000);
            screenY[size] = (int) (curveY[size] = 10000);
            size++;

            step = quality ? -0.0001d : -0.001d;
            computeCurve(quality ? 5000 : 997 - 7);

            screenX[size] = (int) (curveX[size] = 10000);
            screenY[size] = (int) (curveY[size] = 10000);
        } else {
            pointCount--;
            size--;
        }
    }

    /**
     * this is where evolutes are computed
     */
    public void advancePoint(Point2D erg, double step) {
        resultH = 0;
        resultI = 0;

        // For an Evolute operation, two advances of 1e-6 fill vecB and vecA and set resultH and
        // resultI. An advance of step / 100 then refills vecB, and evoluteSolver computes the new
        // position from these vectors.
        if (base.operation instanceof Evolute) {
            resultH = locus.advanceWithEndpoint(1e-6d, vecB);
            resultI = locus.advanceWithEndpoint(1e-6d, vecA);
            locus.advanceWithEndpoint(step / 100, vecB);
            ModeKind.evoluteSolver.compute(position, vecB, vecA, scratch);
            position.set(scratch);
        }
        // When conicTarget is set, position is combined through mulBy with vecB taken from one
        // more advance of 1e-6.
        if (evolute) {
            resultH = locus.advanceWithEndpoint(1e-6d, vecB);
            position.mulBy(vecB);
        }
        kernel.toScreen(position, erg);
    }

    public void addPoint(Point2D next) {
        // Points past 997 are dropped silently, which keeps the last array slots free for markers.
        if (size < 997) {
            curveX[size] = next.getX();
            curveY[size] = next.getY();
            size++;
        }
    }

    public void addChild() {
        // Like addPoint, keeps within the arrays: two traces of up to 990 steps each can overrun them.
        if (size >= 997) {
            return;
        }
        // A child is created once per slot and reused by later traces.
        if (children[size] == null) {
            children[size] = childFactory.createChild();
            children[size].setCoords(new Coords());
        }

        // With useChildFrame, the child takes the traced element's transform but the base's x, y
        // and z, after the operation is set to mode 2; otherwise it copies the base transform.
        if (base.useChildFrame) {
            base.operation.setMode(2);
            children[size].getCoords().setFrom(sourceElement.getTransform());
            children[size].getCoords().setX(base.getTransform().getX());
            children[size].getCoords().setY(base.getTransform().getY());
            children[size].getCoords().setZ(base.getTransform().getZ());
        } else {
            children[size].getCoords().setFrom(base.getTransform());
        }

        children[size].attach(base);
        children[size].needsUpdate = true;
        children[size].recalculate();

        size++;
    }

    /**
     * Evolute traces get bounds ten times lower (1 and 0.1 instead of 10 and 1), and grow by 1.5
     * or shrink by 4 instead of 1.7 and 3.7.
     */
    public void configureThresholds() {
        if (evolute) {
            sampleScale = 100;
            upperCurvature = 1;
            lowerCurvature = 0.1d;

            dampingLimit = 10;
            growFactor = 1.5d;
            shrinkFactor = 4.0d;
        } else {
            sampleScale = 100;
            upperCurvature = 10;
            lowerCurvature = 1;

            dampingLimit = 10;
            growFactor = 1.7d;
            shrinkFactor = 3.7d;
        }
    }

    /**
     * Bounds of 0.01 and 0.001, far below those of configureThresholds, make adjustStep shrink the
     * step at much smaller bends.
     */
    public void configureHighQuality() {
        if (evolute) {
            sampleScale = 10;
            upperCurvature = 0.01d;
            lowerCurvature = 0.001d;
            dampingLimit = 10;
            growFactor = 1.5d;
            shrinkFactor = 4.0d;
        } else {
            sampleScale = 10;
            upperCurvature = 0.01d;
            lowerCurvature = 0.001d;
            dampingLimit = 10;
            growFactor = 1.5d;
            shrinkFactor = 4.0d;
        }
    }

    public void adjustStep() {
        // Curvature is checked only while next lies within 150 pixels of the view.
        if (next.getX() > -150 && next.getX() < screenWidth + 150 && next.getY() > -150 && next.getY() < screenHeight + 150) {
            // twice the signed area of the triangle previous, last, next
            double ls = (last.getX() * next.getY() + next.getX() * previous.getY() + previous.getX() * last.getY() - last.getY()
                    * next.getX() - next.getY() * previous.getX() - previous.getY() * last.getX());

            ls *= ls;
            if (ls > sampleScale) {
            }

            // With the configureThresholds defaults, a triangle term of 0.5 squares to 0.25, which
            // is under 1, so step grows by 1.7; a term of 5 squares to 25, which is over 10, so
            // step is divided by 3.7.
            if (ls < lowerCurvature) {
                step *= growFactor;
            } else if (ls > upperCurvature) {
                step /= shrinkFactor;
            }
        }

        // Once Drawing.frameCount passes 100 the step doubles on each pass; before that, its size
        // is capped at a quarter of stepSize with its sign kept, so 0.01 becomes 0.005 for a
        // stepSize of 0.02.
        if (Drawing.frameCount > 100) {
            step *= 2;
        }

        if (Math.abs(step) > stepSize / 4 && Drawing.frameCount <= 100) {
            step = Math.signum(step) * stepSize / 4;
        }

    }
}
