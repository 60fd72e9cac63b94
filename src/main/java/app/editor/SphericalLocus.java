/*
 * Computes and paints an angle mark on a spherical view. computeLocus projects the angle's center,
 * start and end points and derives the signed sweep angle tw. It then traces two arcs around the
 * projected center, from the center back to the center. The inner arc goes through addFrontLtIndex
 * into the points and backPoints arrays. The outer arc, widened by the margin, goes through
 * addBackLtIndex into the front and back arrays. paint fills the outer polygons first and the
 * inner ones over them. All buffers are instance state that each computeLocus call overwrites.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics2D;

public class SphericalLocus extends SphericalFigure {

    public int frontX[], frontY[];

    public int backX[], backY[];

    public int frontAuxX[], frontAuxY[];

    public int backAuxX[], backAuxY[];

    /**
     * These counters give the number of filled entries in the outer arc's front and back arrays.
     * They are reset to zero before the outer pass.
     */
    public int nFront, nBack;

    /**
     * Start flags for the inner arc: -1 until a point has appeared on that side, then 0.
     */
    public int iFront, iBack;

    public int iFrontAux, iBackAux;

    public Vec p_ = new Vec();

    public Vec eP = new Vec();

    public Vec eP0 = new Vec();

    private Vec P3d = new Vec();

    private Vec apex = new Vec(), firstDir = new Vec(), secondDir = new Vec(), shiftedDir = new Vec();

    private Vec axis = new Vec(), startDir = new Vec();

    private Vec P = new Vec();

    private Complex u = new Complex(), v = new Complex();

    public SphericalLocus(PGElement cmd, Kernel obj) {
        super(cmd, obj);
        // A resolution of 2.0 gives arrays of 40 * 2 = 80 entries for every coordinate buffer.
        resolution = 2.0;
        inverseResolution = (1.0 / resolution);
        int t = (int) (40 * resolution);
        pointsX = new int[t];
        pointsY = new int[t];
        backPointsX = new int[t];
        backPointsY = new int[t];
        auxPointsX = new int[t];
        auxPointsY = new int[t];
        backAuxPointsX = new int[t];
        backAuxPointsY = new int[t];
        frontX = new int[t];
        frontY = new int[t];
        backX = new int[t];
        backY = new int[t];
        frontAuxX = new int[t];
        frontAuxY = new int[t];
        backAuxX = new int[t];
        backAuxY = new int[t];
        radius = ((SphericalPort) obj).view.pixelSize;
        centerX = ((SphericalPort) obj).view.center.x;
        centerY = ((SphericalPort) obj).view.center.y;
    }

    /**
     * Adds the same segment, from the previous point to P, to both inner paths. Side 1 goes into
     * the front buffers and side -1 into the back buffers.
     */
    private void addFrontLtIndex(Vec P) {
        currentPoint.assign(P);
        currentPoint.normalize();
        eP.assign(currentPoint);

        // A path starts at the first point with re2 > 0. The segment to it is not added; only the
        // segments after it are.
        if (iFront != -1) { /* continue once the path has been started */
            pointCount = addSegment(previousPoint.re0, previousPoint.re1, previousPoint.re2,
                    currentPoint.re0, currentPoint.re1, currentPoint.re2, pointsX, pointsY,
                    auxPointsX, auxPointsY, pointCount,
                    1);
        } else { /* start when the point lies in front */
            if (currentPoint.re2 > 0)
                iFront = 0;
        }

        // The back path starts at the first point with re2 < 0, so both paths can be active at the
        // same time.
        if (iBack != -1) {
            backPointCount = addSegment(eP0.re0, eP0.re1, eP0.re2,
                    eP.re0, eP.re1, eP.re2, backPointsX, backPointsY,
                    backAuxPointsX, backAuxPointsY, backPointCount,
                    -1);
        } else {
            if (eP.re2 < 0)
                iBack = 0;
        }

        // This must run even when no segment was added, so that the next call has the correct
        // previous point.
        previousPoint.assign(currentPoint);
        eP0.assign(eP);
    }

    /**
     * The same procedure as addFrontLtIndex, but it writes the outer arc into the front and back
     * arrays, using the nFront and nBack counters and the Aux start flags.
     */
    private void addBackLtIndex(Vec P) {
        currentPoint.assign(P);
        currentPoint.normalize();
        eP.assign(currentPoint);

        if (iFrontAux != -1) { /* continue once the path has been started */
            nFront = addSegment(previousPoint.re0, previousPoint.re1, previousPoint.re2,
                    currentPoint.re0, currentPoint.re1, currentPoint.re2, frontX, frontY,
                    frontAuxX, frontAuxY, nFront,
                    1);
        } else { /* start when the point lies in front */
            if (currentPoint.re2 > 0)
                iFrontAux = 0;
        }

        if (iBackAux != -1) {
            nBack = addSegment(eP0.re0, eP0.re1, eP0.re2,
                    eP.re0, eP.re1, eP.re2, backX, backY, backAuxX, backAuxY, nBack,
                    -1);
        } else {
            if (eP.re2 < 0)
                iBackAux = 0;
        }

        previousPoint.assign(currentPoint);
        eP0.assign(eP);
    }

    /**
     * Points with re2 = 0 skip dehomogenizing and scaling. All points are normalized before the
     * view's projection is applied.
     */
    private void projectVec(Vec P, Vec p) {
        SphericalPort port = (SphericalPort) kernel;
        p_.assign(P);
        if (p_.re2 != 0) {
            p_.dehomogenize();
            p_.re0 *= port.view.scale;
            p_.re1 *= port.view.scale;
            p_.im0 *= port.view.scale;
            p_.im1 *= port.view.scale;
        }

        p_.normalize();
        port.view.projection.apply(p_, p);
    }

    @Override
    public void computeLocus() {

        AngleElement cmd = (AngleElement) element;
        SphericalPort port = (SphericalPort) kernel;
        // The view's size and center are read again on each call, so changes to the view since
        // construction are used.
        radius = port.view.pixelSize;
        centerX = port.view.center.x;
        centerY = port.view.center.y;

        visible = cmd.valid && (cmd.visible || port.showAll);
        projectVec(cmd.centerPoint, apex);
        projectVec(cmd.startPoint, firstDir);
        projectVec(cmd.endPoint, secondDir);

        // Turns the projected end points into normalized directions that start at the apex.
        firstDir.subtract(apex);
        secondDir.subtract(apex);
        firstDir.normalize();
        secondDir.normalize();

        shiftedDir.assign(firstDir);
        shiftedDir.cross(firstDir, apex);
        u.setProductVec(firstDir, secondDir);
        v.setProductVec(shiftedDir, secondDir);

        // Math.atan2 gives the signed angle between the two directions in [-π, π]. Its sign sets
        // the direction of the sweep.
        double tw = Math.atan2(v.re, u.re);

        projectVec(cmd.centerPoint, axis);
        projectVec(cmd.startPoint, startDir);
        P3d.cross(axis, startDir);
        startDir.cross(axis, P3d);

        axis.normalize();
        startDir.normalize();
        P3d.normalize();

        double fullTurn = 2 * Math.PI;
        double tp = Math.PI;
        if (cmd.angleParam != null) {
            tp = cmd.angleParam.value;
        }

        // Reduces the stored angle by whole turns until it lies within [-2π, 2π]. For example, 7.0
        // becomes 7.0 - 6.283 = 0.717.
        while (tp > fullTurn || tp < -fullTurn) {
            if (tp > fullTurn)
                tp -= fullTurn;
            if (tp < -fullTurn)
                tp += fullTurn;
        }

        // A stored angle beyond ±π is drawn as the reflex arc. For example, tp = 4.0 with tw =
        // -2.283 gives tw = -2.283 + 6.283 = 4.0.
        if (tp > Math.PI)
            tw += fullTurn;
        if (tp < -Math.PI)
            tw -= fullTurn;

        /*
         * inner boundary of the mark
         */
        double phi = cmd.getAppearance().size / 130.0 + 7.0 / 100.0, theta = cmd.getAppearance().margin / 130.0;

        // Each arc point mixes cos(phi) of the axis with -sin(phi) of the in-plane direction at
        // angle t. phi grows with the appearance size: a size of 13 gives phi = 0.1 + 0.07 = 0.17.
        double yc = -Math.sin(phi);
        double ys = Math.cos(phi);

        int sgn = tw > 0 ? 1 : -1;

        // The counters and start flags must be reset here, because the add methods only append
        // from the current count.
        pointCount = 0;
        backPointCount = 0;
        double t;
        iFront = -1;
        iBack = -1;

        // Starting at the axis seeds previousPoint and eP0. Without it, the first arc segment
        // would start from a point left over from the previous pass.
        addFrontLtIndex(axis);
        // Steps of 0.2 radian run toward tw. For example, tw = 0.5 samples t = 0, 0.2 and 0.4, and
        // the exact end at tw is added after the loop.
        for (t = 0; sgn * t < sgn * tw; t += sgn * 0.2) {
            P.re0 = ys * axis.re0 + yc * P3d.re0 * Math.sin(t) + yc * startDir.re0
                    * Math.cos(t);
            P.re1 = ys * axis.re1 + yc * P3d.re1 * Math.sin(t) + yc * startDir.re1 * Math.cos(t);
            P.re2 = ys * axis.re2 + yc * P3d.re2 * Math.sin(t) + yc * startDir.re2 * Math.cos(t);
            addFrontLtIndex(P);
        }

        P.re0 = ys * axis.re0 + yc * P3d.re0 * Math.sin(tw) + yc * startDir.re0
                * Math.cos(tw);
        P.re1 = ys * axis.re1 + yc * P3d.re1 * Math.sin(tw) + yc * startDir.re1 * Math.cos(tw);
        P.re2 = ys * axis.re2 + yc * P3d.re2 * Math.sin(tw) + yc * startDir.re2 * Math.cos(tw);
        addFrontLtIndex(P);
        // Returning to the axis closes the sector, so the filled polygon is a wedge and not just
        // an arc.
        addFrontLtIndex(axis);

        /*
         * outer boundary, widened by theta
         */

        phi += theta;
        yc = -Math.sin(phi);
        ys = Math.cos(phi);

        // Same reset for the outer pass, so its buffers do not keep points from the previous call.
        nFront = nBack = 0;
        iFrontAux = iBackAux = -1;

        addBackLtIndex(axis);
        for (t = 0; sgn * t < sgn * tw; t += sgn * 0.2) {
            P.re0 = ys * axis.re0 + yc * P3d.re0 * Math.sin(t) + yc * startDir.re0
                    * Math.cos(t);
            P.re1 = ys * axis.re1 + yc * P3d.re1 * Math.sin(t) + yc * startDir.re1 * Math.cos(t);
            P.re2 = ys * axis.re2 + yc * P3d.re2 * Math.sin(t) + yc * startDir.re2 * Math.cos(t);
            addBackLtIndex(P);
        }

        P.re0 = ys * axis.re0 + yc * P3d.re0 * Math.sin(tw) + yc * startDir.re0
                * Math.cos(tw);
        P.re1 = ys * axis.re1 + yc * P3d.re1 * Math.sin(tw) + yc * startDir.re1 * Math.cos(tw);
        P.re2 = ys * axis.re2 + yc * P3d.re2 * Math.sin(tw) + yc * startDir.re2 * Math.cos(tw);
        addBackLtIndex(P);
        addBackLtIndex(axis);
    }

    @Override
    public void paint(Graphics2D g) {

        if (!visible)
            return;

        // Nothing is drawn when the mark is neither filled nor outlined, even if it is visible.
        if (!isFilled() && !isOutlined())
            return;

        Color fc = getStrokeColor();
        Color fillcolor = getFillColor();

        // The stroke color is set first, but is replaced by the fill color when the mark is
        // filled. The outer polygons are then filled in that color.
        g.setColor(fc);

        if (isFilled()) {
            g.setColor(fillcolor);
        }

        if (nBack > 0)
            g.fillPolygon(backAuxX, backAuxY, nBack);

        if (nFront > 0)
            g.fillPolygon(frontX, frontY, nFront);

        // The inner polygons are filled last, in the palette's color at alpha 0.2, so they lie
        // over the outer ones.
        fc = kernel.palette.getAlphaColor(0.2);
        g.setColor(fc);

        if (backPointCount > 0)
            g.fillPolygon(backAuxPointsX, backAuxPointsY, backPointCount);

        if (pointCount > 0)
            g.fillPolygon(pointsX, pointsY, pointCount);

    }

    @Override
    public boolean hitTest(int x, int y) {

        // The mark never reports a hit.
        return false;
    }

}
