/*
 * Draws a filled angle mark where two lines meet. computeAngle must run first: it stores the
 * screen point taken from the two line vectors, plus a 30-pixel leg along each line turned toward
 * the other line's mid point. paintFill reads those fields to draw a rimmed sector and an optional
 * arrowhead.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;

public class AngleArcDrawer implements Painter {
  private Vec pos = new Vec();
  private Point p = new Point();

  private double a1;
  private double a1a, a2a, a1b, a2b;
  private double n;

  public int computeAngle(Kernel k, Line L1, Line L2, Vec mid1, Vec mid2) {
    pos.product(L1.vector, L2.vector);
    k.toScreen(pos, p);

    // Each leg starts as (-re1, re0) of its line vector scaled to unit length; re0=3, re1=4 gives
    // (-0.8, 0.6).
    a1a = -L1.vector.re1;
    a2a = L1.vector.re0;

    a1b = -L2.vector.re1;
    a2b = L2.vector.re0;

    this.n = Math.sqrt(a1a * a1a + a2a * a2a);
    a1a /= n;
    a2a /= n;

    this.n = Math.sqrt(a1b * a1b + a2b * a2b);
    a1b /= n;
    a2b /= n;

    // d1 and m1 evaluate L1 at L2's leg and at mid2; equal signs keep that leg, otherwise it is
    // reversed. d2 and m2 do the same for L1's leg against L2 and mid1.
    double d1 = L1.vector.re0 * a1b + L1.vector.re1 * a2b;

    double m1 = L1.vector.re0 * mid2.re0 + L1.vector.re1 * mid2.re1 + L1.vector.re2 * mid2.re2;

    double d2 = L2.vector.re0 * a1a + L2.vector.re1 * a2a;
    double m2 = L2.vector.re0 * mid1.re0 + L2.vector.re1 * mid1.re1 + L2.vector.re2 * mid1.re2;

    double sideswitch = a1a * a2b - a1b * a2a;

    a1 = (d2 * m2 > 0) ? a1a * 30 : -a1a * 30;
    a1a = a1;
    a1 = (d1 * m1 > 0) ? a1b * 30 : -a1b * 30;
    a1b = a1;
    a1 = (d2 * m2 > 0) ? a2a * 30 : -a2a * 30;
    a2a = a1;
    a1 = (d1 * m1 > 0) ? a2b * 30 : -a2b * 30;
    a2b = a1;

    return (d1 * m1 * d2 * m2 * sideswitch > 0) ? 1 : -1;
  }

  public boolean showArrow = false;

  public void setShowArrow(boolean sh) {
    showArrow = sh;

  }

  public void paintFill(Graphics2D g, Kernel k) {
    // Sweep from L1's leg to L2's leg in degrees, folded into -180..180 so the sector takes the
    // shorter way round.
    double alpha = (Math.atan2(a1a, -a2a)) * 180 / Math.PI - 90;

    double alpha2 = (Math.atan2(a1b, -a2b)) * 180 / Math.PI - 90 - alpha;

    if (alpha2 > 180) {
      alpha2 -= 360;
    }
    if (alpha2 < -180) {
      alpha2 += 360;
    }

    g.setColor(k.style.getColor());
    // An opaque 66-pixel sector under a translucent 60-pixel one leaves a 3-pixel solid rim.
    g.fillArc(p.x - 33, p.y - 33, 66, 66, (int)alpha, (int)alpha2);

    g.setColor(k.style.getTranslucentColor(0.3));
    g.fillArc(p.x - 30, p.y - 30, 60, 60, (int)alpha, (int)alpha2);

    if (showArrow) {
      double phi2 = Math.atan2(a1b, -a2b);
      double phi1 = phi2;

      if (alpha2 > 0) {
        phi1 -= 0.3;
      } else {
        phi1 += 0.3;
      }

      arrowX[0] = (int)(p.x + Math.sin(phi2) * 32);
      arrowY[0] = (int)(p.y + Math.cos(phi2) * 32);
      arrowX[1] = (int)(p.x + Math.sin(phi1) * 27);
      arrowY[1] = (int)(p.y + Math.cos(phi1) * 27);
      arrowX[2] = (int)(p.x + Math.sin(phi1) * 37);
      arrowY[2] = (int)(p.y + Math.cos(phi1) * 37);
      arrowX[3] = (int)(p.x + Math.sin(phi2) * 32);
      arrowY[3] = (int)(p.y + Math.cos(phi2) * 32);

      g.setColor(k.style.getColor());

      g.fillPolygon(arrowX, arrowY, 4);
    }
  }

  /**
   * Static, so all instances share these arrays.
   */
  public final static int[] arrowX = { 0, 0, 0, 0 };
  public final static int[] arrowY = { 0, 0, 0, 0 };

  public void paintOutline(Graphics2D g, Kernel k) {}

}
