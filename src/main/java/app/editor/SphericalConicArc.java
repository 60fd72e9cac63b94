/*
 * Draws a conic on a spherical view as two polylines kept in the inherited column/row and x/y
 * buffers. updateGeometry loads the element matrix, sorts its three fixed points and builds the
 * axes axisA, axisB and normal. computeTangents then sets two angle ranges, and subdivideArc fills
 * each buffer with projected points through addVertex. When the matrix's determinant is almost
 * zero, allocateBuffers draws half circles from the two split factors instead. Points that fall
 * outside the triangle of the element's three points are stored as Integer.MAX_VALUE pairs, which
 * drawPolygons treats as breaks. drawArc draws both buffers, and hitTest uses the same triangle
 * test.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics2D;

public final class SphericalConicArc extends PlotElement {
  private de.telnetec.math.Vec tmpPoint = new de.telnetec.math.Vec();
  private Vector2Cache conicMatrix = new Vector2Cache();
  private de.telnetec.math.Vec axisA = new de.telnetec.math.Vec(), axisB = new de.telnetec.math.Vec(), normal = new de.telnetec.math.Vec();
  private de.telnetec.math.Vec cosVec = new de.telnetec.math.Vec(), sinVec = new de.telnetec.math.Vec();
  private de.telnetec.math.Complex root1 = new de.telnetec.math.Complex(), root2 = new de.telnetec.math.Complex(), root3 = new de.telnetec.math.Complex();
  /**
   * Absolute ratios of the second and third fixed point to the first; computePoint uses them to
   * scale the two in-plane axes.
   */
  private double ratio1, ratio2;
  /**
   * The first range fills the column/row buffers and the second fills the x/y caches.
   */
  private double angleStart, angleEnd, angleStart2, angleEnd2;
  private de.telnetec.math.Vec pairOut1 = new de.telnetec.math.Vec(), pairOut2 = new de.telnetec.math.Vec(), fixedPoint = new de.telnetec.math.Vec();
  private de.telnetec.math.Complex hDotA = new de.telnetec.math.Complex(), gDotB = new de.telnetec.math.Complex(), gDotC = new de.telnetec.math.Complex();
  private Vector2Cache shifted = new Vector2Cache();


  /** The conic is drawn: it is defined and shown. */
  private boolean valid;

  /** Whether the view holds the conic it read last time (currentState: what it holds after this update). */
  private boolean lastState, currentState;
  /**
   * degenerate is set when the first tangent vector has non-real parts. tangentsSet is set in that
   * case, and the first range is drawn only if it holds.
   */
  private boolean degenerate = false, tangentsSet = false;
  /**
   * Running buffer count shared by addVertex calls and the subdivideArc recursion; it is reset
   * before each range.
   */
  private int vertexCount = 0;
  private Point2D tmpPoint2D = new Point2D();

  /**
   * Scratch arrays that drawPolygons copies one polyline piece into. updateSize sizes them to the
   * port height plus 15.
   */
  private int[] vertexX, vertexY;

  private de.telnetec.math.Vec pickPoint = new de.telnetec.math.Vec();
  private de.telnetec.math.Complex sideTest = new de.telnetec.math.Complex();
  private de.telnetec.math.Complex det = new de.telnetec.math.Complex();
  private de.telnetec.math.Vec rootA = new de.telnetec.math.Vec(), rootB = new de.telnetec.math.Vec();
  private de.telnetec.math.Vec tmpProj = new de.telnetec.math.Vec();
  private Vector2Cache splitMatrix = new Vector2Cache();
  private double cosTheta, sinTheta, z0, normLen, radius;
  private int centerX, centerY;
  /**
   * allocateBuffers samples this many points over half a turn.
   */
  private double segments = 40.0;
  /**
   * A point just off the view axis, which computeTangents maps back through the inverse
   * projection.
   */
  private de.telnetec.math.Vec viewProbe = new de.telnetec.math.Vec(0.0000001, 0.0000001, 1.0);

  @Override
  public void updateSize() {
    // The buffers and scratch arrays are rebuilt only when the height changes.
    int h = port.getHeight() + 15;
    if (h != pixelHeight) {
      pixelHeight = h;
      resetBuffers();
      vertexX = new int[h];
      vertexY = new int[h];
    }
  }

  private boolean isInsideTriangle(de.telnetec.math.Vec a, de.telnetec.math.Vec b, de.telnetec.math.Vec c, de.telnetec.math.Vec pt) {
    // True when the real part of the mixed product of transform with the three corners and the
    // point is positive.
    sideTest.setMixedFour(transform, a, b, c, pt);
    return sideTest.re > 0;
  }

  private boolean isPointVisible(double swingX, double swingY) {
    // Maps the screen point back into pickPoint before testing it against the element's three
    // points.
    port.mapPoint(swingX, swingY, pickPoint);
    return isInsideTriangle(((ElementData) element).pointA, ((ElementData) element).pointB, ((ElementData) element).pointC, pickPoint);
  }

  // A pair of Integer.MAX_VALUE entries marks a break between two polyline pieces.
  private void drawPolygons(Graphics2D gfx, Color from, Color to, int[] xs, int[] ys, int count, int thickness) {
    int vc = 0;
    boolean any = false;
    // Each marker pair draws the piece collected so far and starts a new one. For example, (1,1),
    // (2,2), marker, (5,5) draws a two-point piece and then a one-point piece. A marker with
    // nothing collected passes a count of zero.
    for (int i = 0; i <= count - 1; i++) {
      int px = xs[i], py = ys[i];
      if (px == Integer.MAX_VALUE && py == Integer.MAX_VALUE) {
        CanvasPainter.drawShadowedPolyline(gfx, from, to, vertexX, vertexY, vc, thickness, isShadowed());
        vc = 0; any = false; continue;
      }
      vertexX[vc] = px; vertexY[vc] = py; vc++; any = true;
    }
    if (any)
      CanvasPainter.drawShadowedPolyline(gfx, from, to, vertexX, vertexY, vc, thickness, isShadowed());
  }

  private int addVertex(double swingX, double swingY, int[] xs, int[] ys, int vc) {
    // Coordinates are truncated to int. A hidden point still takes a slot as a marker, so the line
    // breaks there.
    if (isPointVisible(swingX, swingY)) {
      xs[vc] = (int) swingX; ys[vc] = (int) swingY; vc++;
    }
    else {
      xs[vc] = Integer.MAX_VALUE; ys[vc] = Integer.MAX_VALUE; vc++;
    }
    return vc;
  }

  /**
   * updateSize runs here so the scratch arrays exist before the first draw.
   */
  public SphericalConicArc(PGElement el, Kernel psv) {
    super(el, psv);
    updateSize();
  }

  private void allocateBuffers() {
    SphericalPort sph = (SphericalPort) port;
    // Each factor that is purely real gets a half circle; a factor that is not leaves its count at
    // 0.
    splitMatrix.assign(conicMatrix).rootInPlace();
    splitMatrix.splitToVectors(rootA, rootB);
    rootA.normalizeByLargest(); rootB.normalizeByLargest();
    int vc = 0;
    if (rootA.hasRealOnly()) {
      // valid is reassigned only when a real factor exists; otherwise it keeps the value set in
      // updateGeometry.
      valid = element.valid && (element.visible || port.showAll);
      double sc = sph.view.scale;
      // The root's components are scaled in place before projection.
      rootA.re0 *= sc; rootA.re1 *= sc; rootA.im0 *= sc; rootA.im1 *= sc;
      sph.view.projection.apply(rootA, tmpProj);
      tmpProj.normalize();
      normLen = Math.sqrt(tmpProj.re0 * tmpProj.re0 + tmpProj.re1 * tmpProj.re1);
      cosTheta = -tmpProj.re1 / normLen; sinTheta = -tmpProj.re0 / normLen;
      z0 = tmpProj.re2; radius = sph.view.pixelSize;
      centerX = sph.view.center.x; centerY = sph.view.center.y;
      // Samples 0 to 39 cover angles 0 to 39π/40. At s = 0 the vertex is (centerX - cosTheta *
      // radius, centerY + sinTheta * radius).
      for (double s = 0; s < segments; s += 1) {
        double yr = radius * Math.sin(s * Math.PI / segments), xr = radius * Math.cos(s * Math.PI / segments);
        vc = addVertex(sinTheta * yr * z0 - cosTheta * xr + centerX, cosTheta * yr * z0 + sinTheta * xr + centerY, getColumnBuffer(), getRowBuffer(), vc);
      }
      // The count includes marker entries.
      gridColumns = vc;
    } else gridColumns = 0;
    vc = 0;
    if (rootB.hasRealOnly()) {
      valid = element.valid && (element.visible || port.showAll);
      double sc = sph.view.scale;
      rootB.re0 *= sc; rootB.re1 *= sc; rootB.im0 *= sc; rootB.im1 *= sc;
      sph.view.projection.apply(rootB, tmpProj);
      tmpProj.normalize();
      normLen = Math.sqrt(tmpProj.re0 * tmpProj.re0 + tmpProj.re1 * tmpProj.re1);
      cosTheta = -tmpProj.re1 / normLen; sinTheta = -tmpProj.re0 / normLen;
      z0 = tmpProj.re2; radius = sph.view.pixelSize;
      centerX = sph.view.center.x; centerY = sph.view.center.y;
      for (double s = 0; s < segments; s += 1) {
        double yr = radius * Math.sin(s * Math.PI / segments), xr = radius * Math.cos(s * Math.PI / segments);
        vc = addVertex(sinTheta * yr * z0 - cosTheta * xr + centerX, cosTheta * yr * z0 + sinTheta * xr + centerY, getXCache(), getYCache(), vc);
      }
      gridRows = vc;
    } else gridRows = 0;
  }

  @Override
  public void updateGeometry() {
    // Redrawing needs the element to be defined and either shown or the port to show hidden elements.
    valid = element.valid && (element.visible || port.showAll);
    SphericalPort sph = (SphericalPort) port;
    // The matrix is re-read only when lastState is false; lastState then takes currentState's
    // value.
    if (!lastState) {
      if (sph.isFlipped())
        conicMatrix.multiplyReversed(((Circle) element).matrix).sqrtInPlace();
      else
        conicMatrix.assign(((Circle) element).matrix);
      transform.assign(conicMatrix);
    }
    lastState = currentState;
    det.setWideProduct(conicMatrix);
    // A determinant that is almost zero takes the factor path and skips the axes.
    if (det.isAlmostZero()) { allocateBuffers(); return; }
    conicMatrix.fixedPoints(root1, root2, root3);
    // These three swaps sort the roots by real part in descending order. For example, 1, 3, 2
    // becomes 3, 1, 2, then 3, 2, 1.
    if (root1.re < root2.re) { de.telnetec.math.Complex z = root1; root1 = root2; root2 = z; }
    if (root2.re < root3.re) { de.telnetec.math.Complex z = root2; root2 = root3; root3 = z; }
    if (root1.re < root2.re) { de.telnetec.math.Complex z = root1; root1 = root2; root2 = z; }
    // When the two largest share a sign, the smallest moves to root1, so 3, 2, -1 becomes -1, 2,
    // 3.
    if (root1.re * root2.re > 1e-22) { de.telnetec.math.Complex z = root1; root1 = root3; root3 = z; }
    // root1 divides both ratios, so it must stay clear of zero.
    valid = valid && root1.re * root1.re > 1e-23;
    if (valid) {
      // axisA comes from the matrix with root1 subtracted on the diagonal, axisB the same with
      // root2, and normal from the product of the two.
      shifted.assign(conicMatrix).subtractFromDiagonal(root1);
      axisA.setFromMatrixProduct(shifted).normalizeByLargest().normalize();
      shifted.assign(conicMatrix).subtractFromDiagonal(root2);
      axisB.setFromMatrixProduct(shifted).normalizeByLargest().normalize();
      normal.product(axisA, axisB).normalizeByLargest().normalize();
      // Roots -1, 2, 3 give ratio1 = 2 and ratio2 = 3.
      ratio1 = root2.re / root1.re; ratio2 = root3.re / root1.re;
      ratio1 = ratio1 > 0 ? ratio1 : -ratio1; ratio2 = ratio2 > 0 ? ratio2 : -ratio2;
      computeTangents();
      Point2D pL = new Point2D(), pR = new Point2D();
      computePoint(angleStart, tmpPoint);
      sph.view.project(tmpPoint, pL);
      computePoint(angleEnd, tmpPoint);
      sph.view.project(tmpPoint, pR);
      vertexCount = 0;
      // The first range is filled when the conic is not degenerate, or is degenerate with
      // tangentsSet. In any other case its count stays 0.
      if (degenerate && tangentsSet) {
        vertexCount = addVertex(pL.getX(), pL.getY(), getColumnBuffer(), getRowBuffer(), vertexCount);
        subdivideArc(angleStart, angleEnd, pL.getX(), pL.getY(), pR.getX(), pR.getY(), getColumnBuffer(), getRowBuffer());
        vertexCount = addVertex(pR.getX(), pR.getY(), getColumnBuffer(), getRowBuffer(), vertexCount);
      }
      if (degenerate && !tangentsSet) {
      }
      if (!degenerate) {
        vertexCount = addVertex(pL.getX(), pL.getY(), getColumnBuffer(), getRowBuffer(), vertexCount);
        subdivideArc(angleStart, angleEnd, pL.getX(), pL.getY(), pR.getX(), pR.getY(), getColumnBuffer(), getRowBuffer());
        vertexCount = addVertex(pR.getX(), pR.getY(), getColumnBuffer(), getRowBuffer(), vertexCount);
      }
      gridColumns = vertexCount;
      computePoint(angleStart2, tmpPoint);
      sph.view.project(tmpPoint, pL);
      computePoint(angleEnd2, tmpPoint);
      sph.view.project(tmpPoint, pR);
      vertexCount = 0;
      // The second range is filled only when degenerate and tangentsSet both hold; otherwise
      // gridRows becomes 0.
      if (degenerate && tangentsSet) {
        vertexCount = addVertex(pL.getX(), pL.getY(), getXCache(), getYCache(), vertexCount);
        subdivideArc(angleStart2, angleEnd2, pL.getX(), pL.getY(), pR.getX(), pR.getY(), getXCache(), getYCache());
        vertexCount = addVertex(pR.getX(), pR.getY(), getXCache(), getYCache(), vertexCount);
      }
      if (degenerate && !tangentsSet) {
      }
      if (!degenerate) {
      }
      gridRows = vertexCount;
    }
  }

  private void computeTangents() {
    double tA = 0, tB = 0;
    ((SphericalPort) port).view.projection.applyInverseTo(viewProbe, fixedPoint);
    double sc = ((SphericalPort) port).view.scale;
    fixedPoint.re0 /= sc; fixedPoint.re1 /= sc;
    conicMatrix.fixedPointPair(fixedPoint, pairOut1, pairOut2);
    pairOut1.normalizeByLargest().normalize(); pairOut2.normalizeByLargest().normalize();
    // Each vector is flipped to have a non-negative real dot product with axisA, which keeps the
    // angles measured from the same side.
    hDotA.setProductVec(pairOut2, axisA);
    if (hDotA.re < 0) pairOut2.scale(-1.0);
    hDotA.setProductVec(pairOut1, axisA);
    if (hDotA.re < 0) pairOut1.scale(-1.0);
    gDotB.setProductVec(pairOut1, axisB); gDotC.setProductVec(pairOut1, normal);
    degenerate = !pairOut1.hasRealOnly();
    if (!degenerate) {
      // Adding π when the axisB component is negative gives angles in (-π/2, 3π/2). For example,
      // components -1 and 1 give atan(-1) + π = 3π/4.
      tA = Math.atan(gDotC.re / gDotB.re);
      if (gDotB.re < 0) tA += Math.PI;
      gDotB.setProductVec(pairOut2, axisB); gDotC.setProductVec(pairOut2, normal);
      tB = Math.atan(gDotC.re / gDotB.re);
      if (gDotB.re < 0) tB += Math.PI;
      if (tA > tB) { double z = tA; tA = tB; tB = z; }
      computePoint((tA + tB) / 2, tmpPoint);
      // The midpoint decides which range is first: the first range is the one whose midpoint lies
      // inside the triangle, and the second wraps around by 2π.
      if (isInsideTriangle(((ElementData) element).pointA, ((ElementData) element).pointB, ((ElementData) element).pointC, tmpPoint)) {
        angleStart = tA; angleEnd = tB; angleStart2 = tB; angleEnd2 = tA + 2 * Math.PI;
      } else {
        angleStart = tB; angleEnd = tA + 2 * Math.PI; angleStart2 = tA; angleEnd2 = tB;
      }
    } else {
      // Without real tangents, the ranges are the fixed halves 0 to π and π to 2π.
      angleStart = 0; angleEnd = Math.PI; angleStart2 = Math.PI; angleEnd2 = 2 * Math.PI;
      computePoint((tA + tB) / 2, tmpPoint);
      tangentsSet = true;
    }
  }

  @Override
  public void drawArc(Graphics2D gfx) {
    if (valid) {
      // Both polylines shade from the background to the stroke color. The first uses the element's
      // line size, and the second uses the coordinates' line size.
      Color fore = getStrokeColor();
      Color back = port.palette.getBackgroundColor();
      Coords csd = getCoords();
      drawPolygons(gfx, back, fore, getColumnBuffer(), getRowBuffer(), gridColumns, element.appearance.lineSize);
      drawPolygons(gfx, back, fore, getXCache(), getYCache(), gridRows, csd.lineSize);
    }
  }

  private void computePoint(double t, de.telnetec.math.Vec out) {
    double si = Math.sin(t), co = Math.cos(t);
    // The point is axisA + (cos/r)·axisB + (sin/r)·normal, normalized. At t = 0 with ratio1 = 4, r
    // = 2, which gives axisA + 0.5·axisB.
    double r = Math.sqrt((si * si) * ratio2 + (co * co) * ratio1);
    cosVec.set(axisB).scale(co / r);
    sinVec.set(normal).scale(si / r);
    out.set(axisA).add(cosVec).add(sinVec).normalize();
  }

  // Splits the arc recursively while its screen midpoint lies off the chord between the end points.
  private void subdivideArc(double from, double to, double px0, double py0, double px1, double py1, int[] xs, int[] ys) {
    double mid = (from + to) / 2;
    computePoint(mid, tmpPoint);
    port.project(tmpPoint, tmpPoint2D);
    double mx = tmpPoint2D.getX(), my = tmpPoint2D.getY();
    // sideA is twice the signed area of the triangle formed by the two ends and the midpoint, and
    // splitting goes on while its square exceeds 1. Ends (0,0) and (10,0) with midpoint (5,1) give
    // 10 and split; a midpoint at (5,0.05) gives 0.5 and stops. Vertices are added left half,
    // midpoint, right half, so the buffer stays in order.
    double sideA = (px0 * py1 + px1 * my + mx * py0 - py0 * px1 - py1 * mx - my * px0);
    if (sideA * sideA > 1) {
      subdivideArc(from, mid, px0, py0, mx, my, xs, ys);
      vertexCount = addVertex(mx, my, xs, ys, vertexCount);
      subdivideArc(mid, to, mx, my, px1, py1, xs, ys);
    }
  }

  @Override
  public boolean hitTest(int x, int y) {
    // A point outside the triangle never hits. Inside it, the inherited test decides.
    if (!isPointVisible(x, y))
      return false;
    return super.hitTest(x, y);
  }
}
