/*
 * Draws a conic read from a Circle node's matrix onto a spherical view as two screen polylines.
 * updateElement copies the matrix into normal unless cachedGrid says it is already held. When
 * setWideProduct of normal is almost zero, it splits the matrix into two vectors and traces each
 * as a half ellipse with buildArc. Otherwise it gets three values with fixedPoints, builds three
 * axes from them, lets allocateBuffers pick two rim angles, and traces the two angle ranges with
 * buildCurve and subdivideCurve. Both paths leave point counts in gridColumns and gridRows, which
 * paint reads with the column/row buffers and the X/Y caches.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

public final class ArcElement extends PlotElement {
  /**
   * Scratch sphere point filled by pointOnArc; buildCurve and subdivideCurve overwrite it on every
   * call, so it is only meaningful right after the matching pointOnArc.
   */
  private Vec tmpPoint = new Vec();

  /**
   * The node's matrix as used for this update, reversed and normalized when the port is flipped;
   * it is kept between updates while cachedGrid is true.
   */
  private Vector2Cache normal = new Vector2Cache();

  private Vec axisA = new Vec();

  private Vec axisB = new Vec();

  private Vec axisC = new Vec();

  private Vec scaledB = new Vec();

  private Vec scaledC = new Vec();

  private Complex firstDot = new Complex();

  private Complex secondDot = new Complex();

  private Complex thirdDot = new Complex();

  /**
   * Absolute ratios of the second and third value to the first, set in updateElement and read by
   * pointOnArc; for values -2, 1, 3 they are 0.5 and 1.5.
   */
  private double ratioA;

  private double ratioB;

  /**
   * Angles in radians set by allocateBuffers, with startAngle never above endAngle; they are 0 and
   * π when the tangent is not real.
   */
  private double startAngle;

  private double endAngle;

  private Vec tangentA = new Vec();

  private Vec tangentB = new Vec();

  private Vec axisPoint = new Vec();

  private Complex dotA = new Complex();

  private Complex dotB = new Complex();

  private Complex dotC = new Complex();

  private Vector2Cache crossA = new Vector2Cache();

  private boolean visible = false;

  private boolean degenerate = false;

  /**
   * Write index shared by buildCurve and subdivideCurve; buildCurve resets it to 0 before each
   * curve and returns it as the point count.
   */
  private int pointCount = 0;

  /**
   * Screen point written by kernel.project in subdivideCurve; its coordinates are copied to locals
   * before recursing because the inner calls overwrite it.
   */
  private Point2D labelPoint = new Point2D();

  private Complex projection = new Complex();

  private Vec vecJ = new Vec();

  private Vec vecK = new Vec();

  private Vec vecL = new Vec();

  private Vector2Cache matrixB = new Vector2Cache();

  private double cosTilt;

  private double sinTilt;

  private double radius;

  private double scale;

  private double arcRadius;

  private int centerX;

  private int centerY;

  /**
   * Number of points each buildArc call writes: angles i·π/40 for i from 0 to 39, a half ellipse
   * whose point at π is left out.
   */
  private double segments = 40.0;

  /**
   * Direction almost along z, with tiny x and y parts; allocateBuffers maps it back through the
   * inverse sphere matrix to get the point handed to fixedPointPair.
   */
  private Vec upAxis = new Vec(1.0E-7, 1.0E-7, 1.0);

  /** Whether the view holds the conic it read last time (needsRebuild: what it holds after this update). */
  private boolean cachedGrid, needsRebuild;

  public ArcElement(PGElement node, Kernel kernel) {
    super(node, kernel);
    updateSize();
  }

  /**
   * Handles a near-zero setWideProduct: a root of the matrix is split into two vectors, each
   * passed through normalizeByLargest and traced as a half ellipse, the first into the column/row
   * buffers and the second into the X/Y caches.
   */
  private void updateArcEndpoints() {
    visible = true;
    SphericalPort k = (SphericalPort) kernel;
    matrixB.assign(normal).rootInPlace();
    matrixB.splitToVectors(vecJ, vecK);
    vecJ.normalizeByLargest();
    vecK.normalizeByLargest();
    gridColumns = buildArc(k, vecJ, getColumnBuffer(), getRowBuffer());
    gridRows = buildArc(k, vecK, getXCache(), getYCache());
  }

  /**
   * Returns 0 and writes nothing when vec has an imaginary part. Otherwise vec is scaled in place
   * by sphere.scale, mapped by the sphere matrix and normalized; the x,y part of the result gives
   * the tilt and its z part the squash of a half ellipse of half-width pixelSize around the sphere
   * centre.
   */
  private int buildArc(SphericalPort k, Vec vec, int[] xarray, int[] yarray) {
    if (!vec.hasRealOnly()) return 0;
    enabled = node.valid && (node.visible || kernel.showAll);
    double facts = k.sphere.scale;
    vec.re0 *= facts;
    vec.re1 *= facts;
    vec.im0 *= facts;
    vec.im1 *= facts;
    k.sphere.matrix.apply(vec, vecL);
    vecL.normalize();
    scale = Math.sqrt(vecL.re0 * vecL.re0 + vecL.re1 * vecL.re1);
    cosTilt = -vecL.re1 / scale;
    sinTilt = -vecL.re0 / scale;
    radius = vecL.re2;
    arcRadius = k.sphere.pixelSize;
    centerX = k.sphere.center.x;
    centerY = k.sphere.center.y;
    int count = 0;
    double i = 0;
    // Point i uses angle i·π/segments; at i = 0, sinPhi is 0 and cosPhi equals arcRadius, giving
    // (centerX − cosTilt·arcRadius, centerY + sinTilt·arcRadius).
    while (i < segments) {
      double sinPhi = arcRadius * Math.sin((i * Math.PI) / segments);
      double cosPhi = arcRadius * Math.cos((i * Math.PI) / segments);
      int rx = ((int) (sinTilt * sinPhi * radius - cosTilt * cosPhi)) + centerX;
      int ry = ((int) (cosTilt * sinPhi * radius + sinTilt * cosPhi)) + centerY;
      xarray[count] = rx;
      yarray[count] = ry;
      count++;
      i++;
    }
    return count;
  }

  @Override
  public void updateElement() {
    degenerate = false;
    enabled = node.valid && (node.visible || kernel.showAll);
    SphericalPort k = (SphericalPort) kernel;
    // While cachedGrid is set, normal and transform keep their previous values; either way
    // cachedGrid then takes needsRebuild's value for the next call.
    if (!cachedGrid) {
      if (k.isFlipped()) {
        normal.multiplyReversed(((Circle) node).matrix).normalize();
      } else {
        normal.assign(((Circle) node).matrix);
      }
      transform.assign(normal);
    }
    cachedGrid = needsRebuild;
    projection.setWideProduct(normal);
    // A near-zero product sends the conic to the half-ellipse path, which fills both buffers
    // itself and skips the rest.
    if (projection.isAlmostZero()) {
      updateArcEndpoints();
      return;
    }
    // The three swaps sort the values by real part, largest first.
    normal.fixedPoints(firstDot, secondDot, thirdDot);
    if (firstDot.re < secondDot.re) {
      Complex hp = firstDot;
      firstDot = secondDot;
      secondDot = hp;
    }
    if (secondDot.re < thirdDot.re) {
      Complex hp = secondDot;
      secondDot = thirdDot;
      thirdDot = hp;
    }
    if (firstDot.re < secondDot.re) {
      Complex hp = firstDot;
      firstDot = secondDot;
      secondDot = hp;
    }
    // If the two largest share a sign, first and third swap so the first holds the value of the
    // other sign: 1, 3, −2 sorts to 3, 1, −2 and becomes −2, 1, 3; for 2, −1, −3 the product is
    // negative and the order stays.
    if (firstDot.re * secondDot.re > 1.0E-22) {
      Complex hp = firstDot;
      firstDot = thirdDot;
      thirdDot = hp;
    }
    // A first value too close to zero hides the element, since ratioA and ratioB divide by it.
    enabled = enabled && firstDot.re * firstDot.re > 1.0E-23;
    if (enabled) {
      // axisA and axisB come from normal minus the first and second value on its diagonal; axisC
      // is their product, giving the frame pointOnArc combines.
      crossA.assign(normal).subtractFromDiagonal(firstDot);
      axisA.setFromMatrixProduct(crossA).normalizeByLargest().normalize();
      crossA.assign(normal).subtractFromDiagonal(secondDot);
      axisB.setFromMatrixProduct(crossA).normalizeByLargest().normalize();
      axisC.product(axisA, axisB).normalizeByLargest().normalize();
      ratioA = secondDot.re / firstDot.re;
      ratioB = thirdDot.re / firstDot.re;
      ratioA = ratioA > 0.0 ? ratioA : -ratioA;
      ratioB = ratioB > 0.0 ? ratioB : -ratioB;
      // allocateBuffers must run before buildCurve, since it sets startAngle and endAngle from the
      // axes just computed.
      allocateBuffers();
      // The two ranges together cover a full turn: start to end, then end to start plus 2π. Each
      // is shrunk by 1e-4 at both ends. They meet at the rim, so the one on the back is drawn at
      // its antipodes, where the port draws the points there.
      gridColumns = buildCurve(k, startAngle + 1.0E-4, endAngle - 1.0E-4, getColumnBuffer(), getRowBuffer());
      gridRows = buildCurve(k, endAngle + 1.0E-4, startAngle + Math.PI * 2 - 1.0E-4, getXCache(), getYCache());
    }
  }

  /**
   * Writes the projected start point, then the points subdivideCurve adds in angle order, then the
   * end point, and returns how many it wrote; both ends are projected first so the recursion has
   * its chord.
   */
  private int buildCurve(SphericalPort k, double angleStart, double angleEnd, int[] xarray, int[] yarray) {
    Point2D pStart = new Point2D();
    Point2D pEnd = new Point2D();
    pointOnArc(angleStart, tmpPoint);
    k.project(tmpPoint, pStart);
    pointOnArc(angleEnd, tmpPoint);
    k.project(tmpPoint, pEnd);
    pointCount = 0;
    xarray[0] = ((int) (pStart.getX()));
    yarray[0] = ((int) (pStart.getY()));
    pointCount++;
    subdivideCurve(angleStart, angleEnd, pStart.getX(), pStart.getY(), pEnd.getX(), pEnd.getY(), xarray, yarray);
    xarray[pointCount] = ((int) (pEnd.getX()));
    yarray[pointCount] = ((int) (pEnd.getY()));
    pointCount++;
    return pointCount;
  }

  public void allocateBuffers() {
    double phiStart = 0.0;
    double phiEnd = 0.0;
    ((SphericalPort) kernel).sphere.matrix.applyInverseTo(upAxis, axisPoint);
    double h = ((SphericalPort) kernel).sphere.scale;
    axisPoint.re0 /= h;
    axisPoint.re1 /= h;
    normal.fixedPointPair(axisPoint, tangentA, tangentB);
    tangentA.normalizeByLargest().normalize();
    tangentB.normalizeByLargest().normalize();
    // Each tangent is flipped when its product with axisA is negative, so both lie on the axisA
    // side before their angles are measured.
    dotA.setProductVec(tangentB, axisA);
    if (dotA.re < 0.0) tangentB.scale(-1.0);
    dotA.setProductVec(tangentA, axisA);
    if (dotA.re < 0.0) tangentA.scale(-1.0);
    dotB.setProductVec(tangentA, axisB);
    dotC.setProductVec(tangentA, axisC);
    degenerate = !tangentA.hasRealOnly();
    if (!degenerate) {
      // atan of dotC/dotB, plus π when dotB is negative, gives an angle from −π/2 to 3π/2: dotB =
      // −1 and dotC = 1 give −π/4 + π = 3π/4.
      phiStart = Math.atan(dotC.re / dotB.re);
      if (dotB.re < 0.0) phiStart += Math.PI;
      dotB.setProductVec(tangentB, axisB);
      dotC.setProductVec(tangentB, axisC);
      phiEnd = Math.atan(dotC.re / dotB.re);
      if (dotB.re < 0.0) phiEnd += Math.PI;
      // The smaller angle becomes startAngle so the first range in updateElement runs upward.
      if (phiStart > phiEnd) {
        double h_1 = phiStart;
        phiStart = phiEnd;
        phiEnd = h_1;
      }
      startAngle = phiStart;
      endAngle = phiEnd;
    } else {
      // A tangent with an imaginary part falls back to the half turn from 0 to π.
      startAngle = 0.0;
      endAngle = Math.PI;
    }
  }

  @Override
  public void paint(java.awt.Graphics2D g) {
    // The circle is drawn while it is shown; a selected one over its shadow.
    if (enabled) {
      java.awt.Color strokeColor = getStrokeColor();
      java.awt.Color shadowColor = kernel.palette.getSelectionColor();
      app.editor.CanvasPainter.drawShadowedPolyline(g, shadowColor, strokeColor, getColumnBuffer(), getRowBuffer(), gridColumns, node.appearance.lineSize, isShadowed());
      app.editor.CanvasPainter.drawShadowedPolyline(g, shadowColor, strokeColor, getXCache(), getYCache(), gridRows, node.appearance.lineSize, isShadowed());
    }
  }

  /**
   * The point is axisA + axisB·cos φ/d + axisC·sin φ/d, normalized, with d = √(cos²φ·ratioA +
   * sin²φ·ratioB); at φ = 0 with ratioA = 0.25, d = 0.5 and the sum is axisA + 2·axisB.
   */
  private void pointOnArc(double phi, Vec r) {
    double st = Math.sin(phi);
    double sc = Math.cos(phi);
    double d1 = sc * sc * ratioA + st * st * ratioB;
    d1 = Math.sqrt(d1);
    scaledB.set(axisB).scale(sc / d1);
    scaledC.set(axisC).scale(st / d1);
    r.set(axisA).add(scaledB).add(scaledC).normalize();
  }

  // Splits the arc at its midpoint until the midpoint lies close enough to the chord.
  private void subdivideCurve(double aa, double ab, double ax, double ay, double bx, double by, int[] xarray, int[] yarray) {
    double hp = (aa + ab) / 2.0;
    pointOnArc(hp, tmpPoint);
    kernel.project(tmpPoint, labelPoint);
    double cx = labelPoint.getX();
    double cy = labelPoint.getY();
    // det is twice the signed screen area of the triangle of start, end and midpoint, and
    // splitting goes on while its square exceeds 1; start (0,0), end (10,0), mid (5,1) gives det
    // 10, so both halves are split again.
    double det = ax * by + bx * cy + cx * ay - ay * bx - by * cx - cy * ax;
    if (det * det > 1) {
      subdivideCurve(aa, hp, ax, ay, cx, cy, xarray, yarray);
      // The midpoint is written between the two recursive calls, so the points come out in
      // increasing angle.
      xarray[pointCount] = ((int) (cx));
      yarray[pointCount] = ((int) (cy));
      pointCount++;
      subdivideCurve(hp, ab, cx, cy, bx, by, xarray, yarray);
    }
  }
}
