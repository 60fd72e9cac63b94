/*
 * Computes and paints a curve given by the three coefficients re0, re1, re2 of the element's
 * conic, either as a circle or as a polyline of points parameterised by a value in [-1, 1].
 * update() reads the coefficients, chooses the circle or polyline form, fills integer screen
 * points and places the label; sample() fills a finer set of double samples that painting uses in
 * hover mode. Painting, hit testing and label dragging all reuse the coefficient fields, the
 * parameter range angleA..angleB and the pivot circle that update() and placeLabel() store, so
 * update() must run before them.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public class ConicCurve extends CurveBase
{
  /**
   * Scratch vector for mapped mouse positions, shared by angleTest, paramAtPoint, drag and
   * startDrag.
   */
  private Vec tmp = new Vec();
  /**
   * Integer polyline from update(); 21 entries fit the largest case of 20 segments plus the end
   * point.
   */
  private int[] xPoints;
  private int[] yPoints;
  /**
   * Double samples from sample(), reallocated there with 101 entries each.
   */
  private double[] xSamples;
  private double[] ySamples;
  private boolean drawOvalOrPolygon = false;// true: polyline, false: circle
  
  /**
   * Number of valid entries in xPoints/yPoints, always segments plus one.
   */
  private int nPoints = 0;
  private int nSamples = 0;
  
  /**
   * Normalised copies of the arc's end points; update() and sample() scale them by normSq and
   * invert the parametrisation to get their parameters.
   */
  private Vec angle1 = new Vec();
  private Vec angle2 = new Vec();
  /**
   * Parameter range of the drawn arc, kept with angleA <= angleB and clamped to [-1, 1]; the whole
   * curve uses -1 and 1.
   */
  private double angleA, angleB;
  /**
   * True only when normSq - coefE^2 >= 0, so that f is real; paintCurve draws nothing otherwise.
   */
  private boolean drawn;
  
  public Vec angle = new Vec();
  public Vec endAngle = new Vec();
  public Complex tangentComplex = new Complex();
  public Point2D projected = new Point2D();
  public boolean labelOnTop;
  /**
   * Reusable probe points for hit(), kept as fields to avoid allocating on every mouse test.
   */
  private final Vec probe1 = new Vec();
  private final Vec probe2 = new Vec();
  private final Complex xh = new Complex();
  private final Complex axh = new Complex();
  
  /**
   * The element must be a PointNode, since tangentFrame is taken from its labelInfo.
   */
  public ConicCurve(PGElement e, Kernel k) {
    super(e,k);
    xPoints = new int[21];
    yPoints = new int[21];
    screenPoint = new Point2D();
    labelPoint = new Point2D();
    tangentFrame = ((PointNode) element).labelInfo;
  }
  
  @Override
  public void updateVectors(Vec l1, Vec l2, Vec scaleLine, boolean top)
  {
    // Keeps the end points besides the base class's handling so update() can turn them into arc
    // parameters.
    super.updateVectors(l1, l2, scaleLine, top);
    angle1.set(l1);
    angle1.normalizeThird();
    angle2.set(l2);
    angle2.normalizeThird();
  }
  
  
  /**
   * Circle centre and squared radius in screen pixels; radiusSquared can be negative, and then
   * drawCurve draws no oval.
   */
  private double centerX, centerY, radiusSquared;
  
  
  @Override
  public void update() {
    HyperbolicPort hp = (HyperbolicPort) port;
    sampled = false;
    Coords coords = coords();    
    if (coords.kind == 2
        && element.getParents().length > 1
        && !(element instanceof Edge)) {
      updateMultiple();
    }
    else if( element instanceof Edge )
      updateVectors( ((Edge)element).startVertex, ((Edge)element).endVertex, null, labelOnTop );
    else if (coords.kind == 1) {
      PGElement[] ch = element.getParents();
      updateVectors(((PointNode) ch[0]).conic,
          ((PointNode) ch[1]).conic, null, labelOnTop);
    }
    
    
    PointNode pn = (PointNode) element;
    PointNode conic = (PointNode) element;
    drawable = pn.valid && (pn.visible || hp.showAll);
    
    coefA = conic.conic.re0;
    coefC = conic.conic.re1;
    coefE = conic.conic.re2;
    
    // Example: coefficients 0.6, 0.8, 0.5 give normSq = 1 and f = sqrt(0.75), about 0.866.
    normSq = coefA*coefA+coefC*coefC;
    drawn = normSq-coefE*coefE >= 0.0;
    double f = Math.sqrt(normSq-coefE*coefE);
    this.f = f;
    double radius;
    // When coefE^2 exceeds normSq the square root is NaN and the method returns before touching
    // points or label; drawn is already false, so nothing is painted.
    if( Double.isNaN(f) ) return;
    
    // A point with parameter t is (-A*E + t*C*f, -C*E - t*A*f, normSq); solving the coordinate
    // with the larger coefficient for t avoids dividing by the smaller one.
    if( sampled ) {
      drawOvalOrPolygon = true;
      angle1.scale(normSq);
      angle2.scale(normSq);
      if( coefA*coefA>coefC*coefC ) {
        angleA = (angle1.re1+coefC*coefE) / (-coefA*f);
        angleB = (angle2.re1+coefC*coefE) / (-coefA*f);
      }
      else {
        angleA = (angle1.re0+coefA*coefE) / (coefC*f);
        angleB = (angle2.re0+coefA*coefE) / (coefC*f);
      }
      // Order the ends so the sampling loop runs upward and angleTest can test angleA < t <
      // angleB.
      if( angleB<angleA ) {
        double v = angleA;
        angleA = angleB;
        angleB = v;
      }
      
      // Widens the range by percent about its midpoint: the new width is m times the old. Example:
      // 0..0.5 with 20 percent gives m = 1.2 and -0.05..0.55.
      if( coords.percent > 0 ) {
        double m = coords.percent/100.+1.;
        double nb = (angleB*(1.+m)+angleA*(1.-m))/2.;
        angleA = (angleA*(1.+m)+angleB*(1.-m))/2.;
        angleB = nb;
      }
      // The whole curve spans [-1, 1], so the widened range is clipped to it.
      if( angleA<-1. ) angleA=-1.;
      if( angleB>1. ) angleB=1.;
      
      // Projects both ends to measure their screen distance; a quarter of it, held within 4..20,
      // is the segment count. Example: ends 60 px apart give 15 segments and 16 points.
      angle.setReal3( -coefA*coefE+angleA*coefC*f , -coefC*coefE-angleA*coefA*f , normSq);
      hp.projection.project(angle, projected);
      double ax = projected.getX();
      double ay = projected.getY();
      angle.setReal3( -coefA*coefE+angleB*coefC*f , -coefC*coefE-angleB*coefA*f , normSq);
      hp.projection.project(angle, projected);
      radius = ax-projected.getX();
      double r2 = ay-projected.getY();
      radius = Math.sqrt(radius*radius+r2*r2)/4.;
      int nPoints = Math.min((int)Math.max(radius, 4.), 20);
      
      
      double angleDiff = (angleB-angleA)/nPoints;
      double angleNum = angleA;
      
      // Runs to i == nPoints inclusive so the last point lands on angleB, up to rounding.
      for( int i=0; i<=nPoints; i++ ) {
        angle.setReal3( -coefA*coefE+angleNum*coefC*f , -coefC*coefE-angleNum*coefA*f ,normSq);
        hp.projection.project( angle, projected);
        xPoints[i] = (int)projected.getX();
        yPoints[i] = (int)projected.getY();
        angleNum += angleDiff;
      }
      this.nPoints = nPoints+1;
      // Centre is (-re0/re2, -re1/re2) scaled by the projection radius; rr is its squared radius
      // in disk units. Example: centre (2, 0) gives rr = 3, and with projection radius 100,
      // radiusSquared = 30000.
      double mx = -conic.conic.re0/conic.conic.re2;
      double my = -conic.conic.re1/conic.conic.re2;
      double rr = mx*mx + my*my - 1;
      centerX = mx*hp.projection.radius+hp.projection.center.x;
      centerY = my*hp.projection.radius+hp.projection.center.y;
      radiusSquared = rr*hp.projection.radius*hp.projection.radius;
    }
    else {
      
      // Unsampled curves are drawn in full.
      angleA = -1;
      angleB = 1;
      
      // A nonzero re2 gives a finite centre, so the curve is first taken as a circle.
      if( conic.conic.re2!=0.0 ) {
        drawOvalOrPolygon = false;
        double mx = -conic.conic.re0/conic.conic.re2;
        double my = -conic.conic.re1/conic.conic.re2;
        double rr = mx*mx + my*my - 1;
        centerX = mx*hp.projection.radius+hp.projection.center.x;
        centerY = my*hp.projection.radius+hp.projection.center.y;
        radiusSquared = rr*hp.projection.radius*hp.projection.radius;
      }
      
      // Falls back to a 20-segment polyline when there is no finite centre or the radius exceeds
      // about 2449 px (squared radius over 6e6).
      if( conic.conic.re2==0.0 || radiusSquared>6e6 ) {
        drawOvalOrPolygon = true;
        
        int nPoints = 20;
        
        // Step 0.1 from -1 to 1, giving 21 points.
        double angleDiff = 2./nPoints;
        double angleNum = -1;
        
        for( int i=0; i<=nPoints; i++ ) {
          angle.setReal3( -coefA*coefE+angleNum*coefC*f , -coefC*coefE-angleNum*coefA*f ,normSq);
          hp.projection.project( angle, projected);
          xPoints[i] = (int)projected.getX();
          yPoints[i] = (int)projected.getY();
          angleNum += angleDiff;
          
        }
        this.nPoints = nPoints+1;
        
      }
    }
    
    // placeLabel reads angleA, angleB and the coefficient fields just set.
    if( coords.showLabel )
      placeLabel( pn, coords, hp );
    // Read by updateVectors on the next update; only edges take it from the label's flipped flag.
    labelOnTop = false;
    if( element instanceof Edge )
      labelOnTop = pn.labelInfo.flipped;
    
    
  }
  
  public Point cursor = new Point();
  /**
   * Circle the label is pushed from, saved by placeLabel for paramAtPoint.
   */
  private double pivotX, pivotY, pivotRadius;
  /**
   * Records which end of the arc label position 0 maps to: -1 for angleA, 1 for angleB.
   */
  private int sx;
  /**
   * Copied from the conic's re0, re1, re2 by update() or sample().
   */
  private double coefA, coefC, coefE;
  private double normSq;
  /**
   * sqrt(normSq - coefE^2), the factor that multiplies the parameter in the curve formula.
   */
  private double f;
  /**
   * Turns the stored label position into a point on the arc, then pushes the text box out from the
   * pivot circle by labelOffset so its nearest corner or side touches that circle.
   */
  private void placeLabel( PointNode pn, Coords coords, HyperbolicPort hp ) {
    // tangentFrame is the element's own LabelInfo: its line is pn.conic
    labelOffset = tangentFrame.distance + coords.lineSize;
    // Fraction 0..1 along the arc where the label sits.
    double t = tangentFrame.getPosition(sampled);
    
    // A zero re2 would make the centre infinite; the tiny denominator gives a very distant pivot
    // instead.
    double denom = pn.conic.re2;
    if( denom==0. ) denom=1.e-10;
    double x = -pn.conic.re0/denom;
    double y = -pn.conic.re1/denom;
    double rr = x*x + y*y - 1;
    x = x*hp.projection.radius+hp.projection.center.x;
    y = y*hp.projection.radius+hp.projection.center.y;
    pivotX = x;
    pivotY = y;
    double rad = Math.sqrt(rr*hp.projection.radius*hp.projection.radius);
    pivotRadius = rad;
    
    angle.setReal3( -coefA*coefE+angleA*coefC*f , -coefC*coefE-angleA*coefA*f ,normSq);
    endAngle.setReal3( -coefA*coefE+angleB*coefC*f , -coefC*coefE-angleB*coefA*f ,normSq);
    // The sign of the determinant of start, end and the label's line decides from which end the
    // fraction is measured. Example: range -1..1 and t = 0.25 give a = -0.5 for a negative sign,
    // 0.5 otherwise.
    tangentComplex.setDeterminant( angle , endAngle, tangentFrame.line );
    double a;
    if( tangentComplex.re<0. ) {
      a = (angleB-angleA)*t + angleA;
      sx = -1;
    }
    else {
      a = (angleA-angleB)*t + angleB;
      sx = 1;
    }
    angle.setReal3( -coefA*coefE+a*coefC*f , -coefC*coefE-a*coefA*f ,normSq);
    hp.projection.project( angle, labelPoint);
    screenPoint.set( labelPoint );
    
    // Near or outside the projection disk (squared distance above radius^2 - 100) the direction
    // and circle come from the projection centre instead of the pivot.
    int wasOffScreen = 0;
    
    double xx = labelPoint.getX()-hp.projection.center.x;
    double yy = labelPoint.getY()-hp.projection.center.y;
    if( xx*xx+yy*yy > hp.projection.radius*hp.projection.radius-100 ) {
      wasOffScreen = 1;
      x = hp.projection.center.x;
      y = hp.projection.center.y;
      rad = hp.projection.radius;
    }
    
    // Unit direction from the circle's centre to the label point; the variable named angle holds
    // the distance.
    xx = labelPoint.getX()-x;
    yy = labelPoint.getY()-y;
    double angle = Math.sqrt(xx*xx+yy*yy);
    xx /= angle;
    yy /= angle;
    
    if( pn==null || pn.label()==null )
      return;
    
    
    String s = pn.label();
    
    labelOffset = tangentFrame.distance + coords.lineSize;
    
    // Text box height and width in pixels.
    int oh = LabelFont.descent + LabelFont.ascent;
    int ow = LabelFont.metrics.stringWidth( s );
    // Chooses whether the label goes inside the circle (1) or outside (-1).
    int down = (tangentFrame.flipped==(tangentFrame.line.re2>0))?1:-1;
    
    double param = 0.0;
    
    // Inside: shrink the circle and push along the direction until the box corner facing the
    // quadrant of (xx, yy) meets it; an exact zero component matches no quadrant and leaves param
    // 0.
    if( down>0 && wasOffScreen==0 ) {
      rad -= labelOffset;
      
      if( xx>0 && yy>0 )
        param = solveBoundaryParam( ow/2 , oh/2 , x, y, xx,yy, rad );
      if( xx<0 && yy<0 )
        param = solveBoundaryParam( -ow/2 , -oh/2 , x, y, xx,yy, rad );
      if( xx>0 && yy<0 )
        param = solveBoundaryParam( ow/2 , -oh/2 , x, y, xx,yy, rad );
      if( xx<0 && yy>0 )
        param = solveBoundaryParam( -ow/2 , oh/2 , x, y, xx,yy, rad );
      
    } else {
      
      // Outside: grow the circle; the four bits compare the direction with the box's diagonals to
      // tell which corner or side touches it.
      rad += labelOffset;
      
      int ccc = 0;
      if( ((rad+oh/2)*xx)>(yy*ow/2.) ) ccc+=8;
      if( ((rad+oh/2)*xx)>(-(yy*ow/2.)) ) ccc+=4;
      if( ((rad+ow/2)*yy)>(xx*oh/2.) ) ccc+=2;
      if( ((rad+ow/2)*yy)>(-(xx*oh/2.)) ) ccc+=1;
      
      // Combinations not listed leave param 0.
      switch( ccc ) {
        case 0: param = solveBoundaryParam( ow/2 , oh/2 , x, y, xx,yy, rad );break;
        case 3: param = solveBoundaryParam( ow/2 , -oh/2 , x, y, xx,yy, rad );break;
        case 12: param = solveBoundaryParam( -ow/2 , oh/2 , x, y, xx,yy, rad );break;
        case 15: param = solveBoundaryParam( -ow/2 , -oh/2 , x, y, xx,yy, rad );break;
          
        case 13:
          // Cases 13 and 2 touch with a vertical side, 7 and 8 with a horizontal side, so param
          // follows from a linear equation in x or y.
          param = ((x+rad)-labelPoint.getX()+ow/2)/xx; break;
        case 2:
          param = ((x-rad)-labelPoint.getX()-ow/2)/xx; break;
          
        case 7:
          param = ((y+rad)-labelPoint.getY()+oh/2)/yy; break;
        case 8:
          param = ((y-rad)-labelPoint.getY()-oh/2)/yy; break;
      }
    }
    
    // Converts the box-centre position to the left end of the text baseline.
    labelPoint.setLocation( labelPoint.getX()-ow/2+param*xx,  labelPoint.getY()+oh/2-LabelFont.descent+param*yy );
    
    
  }
  
  
  /**
   * Returns the larger root s of |P + s*d - C| = rad, where P is the label point moved by (px,
   * py), d the unit direction and C the centre; it is NaN when the ray misses the circle. Example:
   * P at C gives a = 0 and s = rad.
   */
  public double solveBoundaryParam(double px, double py, double x, double y, double xx, double yy, double rad) {
    double px2 = (labelPoint.getX()+px)-x;
    double py2 = (labelPoint.getY()+py)-y;
    // With d a unit vector, s^2 + 2*a*s + |P-C|^2 - rad^2 = 0, so s = -a + sqrt(a^2 - (|P-C|^2 -
    // rad^2)).
    double a = xx*px2+yy*py2;
    double ret = Math.sqrt( a*a - (px2*px2+py2*py2-rad*rad) );
    return -a+ret;
  }
  
  /**
   * Follows update()'s branching but writes double samples for hover painting: 100 segments for an
   * arc, 20 for a large or centreless circle, none for an ordinary circle. It does not set drawn.
   */
  @Override
  public void sample() {
    xSamples = new double[101];
    ySamples = new double[101];
    HyperbolicPort hp = (HyperbolicPort) port;
    sampled = false;
    Coords coords = coords();    
    if (coords.kind == 2
        && element.getParents().length > 1
        && !(element instanceof Edge)) {
      updateMultiple();
    }
    else if (coords.kind == 1 && !(element instanceof Edge)) {
      PGElement[] ch = element.getParents();
      this.updateVectors(((PointNode) ch[0]).conic,
          ((PointNode) ch[1]).conic, null, labelOnTop);
    }
    else if( element instanceof Edge )
      updateVectors( ((Edge)element).startVertex, ((Edge)element).endVertex, null, labelOnTop );
    
    
    PointNode pn = (PointNode) element;
    PointNode conic = (PointNode) element;
    drawable = pn.valid && (pn.visible || hp.showAll);
    
    if( sampled ) {
      drawOvalOrPolygon = true;
      coefA = conic.conic.re0;
      coefC = conic.conic.re1;
      coefE = conic.conic.re2;
      normSq = coefA*coefA+coefC*coefC;
      f = Math.sqrt(normSq-coefE*coefE);
      angle1.scale(normSq);
      angle2.scale(normSq);
      if( coefA*coefA>coefC*coefC ) {
        angleA = (angle1.re1+coefC*coefE) / (-coefA*f);
        angleB = (angle2.re1+coefC*coefE) / (-coefA*f);
      }
      else {
        angleA = (angle1.re0+coefA*coefE) / (coefC*f);
        angleB = (angle2.re0+coefA*coefE) / (coefC*f);
      }
      if( angleB<angleA ) {
        double v = angleA;
        angleA = angleB;
        angleB = v;
      }
      
      if( coords.percent > 0 ) {
        double m = coords.percent/100.+1.;
        double nb = (angleB*(1.+m)+angleA*(1.-m))/2.;
        angleA = (angleA*(1.+m)+angleB*(1.-m))/2.;
        angleB = nb;
      }
      if( angleA<-1. ) angleA=-1.;
      if( angleB>1. ) angleB=1.;
      
      // 100 segments give 101 samples, filling the arrays exactly.
      int nPoints = 100;
      
      double angleDiff = (angleB-angleA)/nPoints;
      double angleNum = angleA;
      
      for( int i=0; i<=nPoints; i++ ) {
        angle.setReal3( -coefA*coefE+angleNum*coefC*f , -coefC*coefE-angleNum*coefA*f ,normSq);
        hp.projection.project( angle, projected);
        xSamples[i] = projected.getX();
        ySamples[i] = projected.getY();
        angleNum += angleDiff;
      }
      nPoints++;
      this.nSamples = nPoints;
      
      return;
    }
    
    // Same centre and squared radius as update(); the coefficients are only reread in the branches
    // that sample.
    if( conic.conic.re2!=0.0 ) {
      drawOvalOrPolygon = false;
      double mx = -conic.conic.re0/conic.conic.re2;
      double my = -conic.conic.re1/conic.conic.re2;
      double rr = mx*mx + my*my - 1;
      centerX = mx*hp.projection.radius+hp.projection.center.x;
      centerY = my*hp.projection.radius+hp.projection.center.y;
      radiusSquared = rr*hp.projection.radius*hp.projection.radius;
    }
    
    if( conic.conic.re2==0.0 || radiusSquared>6e6 ) {
      drawOvalOrPolygon = true;
      coefA = conic.conic.re0;
      coefC = conic.conic.re1;
      coefE = conic.conic.re2;
      normSq = coefA*coefA+coefC*coefC;
      f = Math.sqrt(normSq-coefE*coefE);
      int nPoints = 20;
      
      double angleDiff = 2./nPoints;
      double angleNum = -1;
      
      for( int i=0; i<=nPoints; i++ ) {
        angle.setReal3( -coefA*coefE+angleNum*coefC*f , -coefC*coefE-angleNum*coefA*f ,normSq);
        hp.projection.project( angle, projected);
        xSamples[i] = projected.getX();
        ySamples[i] = projected.getY();
        angleNum += angleDiff;
        
      }
      this.nSamples = nPoints+1;
      
    }
    
  }
  
  
  /**
   * Uses the polyline when drawOvalOrPolygon is set, otherwise an oval from the stored centre and
   * radius, truncated to whole pixels.
   */
  private void drawCurve( Graphics g, boolean hover ) {
    if (drawOvalOrPolygon )
      drawSamples(g,hover);
    else if( radiusSquared >= 0 ) {
      int R = (int)Math.sqrt(radiusSquared);
      g.drawOval( (int)(centerX-R), (int)(centerY-R), 2*R, 2*R );
    }
  }
  
  
  /**
   * Draws copies shifted by dx left, up, right and down; the five translations add up to zero,
   * leaving the Graphics origin unchanged.
   */
  private void drawOutlinedCurve( Graphics g, int dx, boolean hover ) {
    if (drawOvalOrPolygon )
    {      
      g.translate(-dx, 0);
      drawSamples(g,hover);
      g.translate(dx, -dx);
      drawSamples(g,hover);
      g.translate(dx, dx);
      drawSamples(g,hover);
      g.translate(-dx, dx);
      drawSamples(g,hover);
      g.translate(0, -dx);      
    }
    else if( radiusSquared >= 0 ) {
      int R = (int)Math.sqrt(radiusSquared);
      g.drawOval( (int)(centerX-R), (int)(centerY-R), 2*R, 2*R );
      g.drawOval( (int)(centerX-R)-dx, (int)(centerY-R), 2*R, 2*R );
      g.drawOval( (int)(centerX-R)+dx, (int)(centerY-R), 2*R, 2*R );
      g.drawOval( (int)(centerX-R), (int)(centerY-R)-dx, 2*R, 2*R );
      g.drawOval( (int)(centerX-R), (int)(centerY-R)+dx, 2*R, 2*R );
    }

  }
  
  private void drawSamples(Graphics g, boolean hover)
  {
    // Hover draws the double samples from sample(); otherwise it draws the integer points from
    // update(). Each uses its own point count.
    if(hover)
      CanvasPainter.drawPolygonD(g, xSamples, ySamples, nSamples);
    else
      g.drawPolyline(xPoints,yPoints,nPoints);    
  }
  
  
  @Override
  public void paint( Graphics2D g ) {
    paintCurve(g, false);
  }
  
  @Override
  public void paintHover( Graphics2D g ) {
    paintCurve(g, true);
  }
  
  /**
   * Line size, capped at 3, sets how many shifted copies thicken the stroke; a hover or highlight
   * first draws one more offset in the highlight colour, and line sizes below 1 match no case and
   * draw nothing.
   */
  public void paintCurve( Graphics2D g, boolean hover )
  {
    if (drawable && drawn) {
      int gap = coords().lineSize;
      if (gap>3) gap=3;
      Color c = getStrokeColor();
      Color cc = port.palette.getHighlightColor();
      switch (gap) {
        
        case 1 :
          if (isHovered() || isHighlighted()) {
            g.setColor(cc);
            drawOutlinedCurve(g, 1, hover);
          }
          g.setColor(c);
          drawCurve(g, hover);
          break;
          
        case 2 :
          if (isHovered() || isHighlighted()) {
            g.setColor(cc);
            drawOutlinedCurve(g, 2, hover);
          }
          g.setColor(c);
          drawOutlinedCurve(g, 1, hover);
          drawCurve(g, hover);
          break;
          
        case 3 :
          if (isHovered() || isHighlighted()) {
            g.setColor(cc);
            drawOutlinedCurve(g, 3, hover);
          }
          g.setColor(c);
          drawOutlinedCurve(g, 2, hover);
          drawOutlinedCurve(g, 1, hover);
          drawCurve(g, hover);
          break;
      }
      // Only edges paint their label here.
      if( element instanceof Edge )
        paintLabel(g, c);
    }
  }
  
  
  /**
   * Maps the screen point into model coordinates and inverts the parametrisation as update() does;
   * true only strictly inside (angleA, angleB).
   */
  private boolean angleTest( int x, int y ) {
    port.mapPoint(x, y, tmp);
    tmp.scale( normSq );
    double angle;
    if( coefA*coefA>coefC*coefC )
      angle = (tmp.re1+coefC*coefE) / (-coefA*f);
    else
      angle = (tmp.re0+coefA*coefE) / (coefC*f);
    return (angle>angleA && angle<angleB);
  }
  
  /**
   * For arcs, a point outside the parameter range misses even if it lies on the full curve.
   */
  @Override
  public boolean hit(int x, int y) {
    if (!isHittable()) return false;
    if( sampled && !angleTest(x,y) ) return false;
    
    // the mouse is over the curve if the values at two probe points
    // on either side of it have opposite signs
    double d = 6.0;
    // Probes 6 px left and right, then up and down, so curves of any direction are caught; the
    // element must be a Line for the casts.
    port.mapPoint(x-d, y, probe1);
    port.mapPoint(x+d, y, probe2);
    xh.setTangent(((Line)element).coefficients, probe1);
    axh.setTangent(((Line)element).coefficients, probe2);
    xh.divide(axh);
    if (xh.re<0.0 && drawable) return true;
    port.mapPoint(x, y+d, probe1);
    port.mapPoint(x, y-d, probe2);
    xh.setTangent(((Line)element).coefficients, probe1);
    axh.setTangent(((Line)element).coefficients, probe2);
    xh.divide(axh);
    return xh.re < 0 && drawable;
  }
  
  /**
   * Hit box spans the text width from the baseline start plus 5 px margins, ascent above and
   * descent below.
   */
  @Override
  public boolean hitLabel( int x, int y ) {
    int lx = (int)labelPoint.getX();
    int ly = (int)labelPoint.getY();
    int w = LabelFont.metrics.stringWidth(element.label());
    return (coords().showLabel && lx-x<5 && x-lx<w+5 && y-ly<LabelFont.descent+5 && ly-y<LabelFont.ascent+5);
  }
  
  /**
   * Projects the screen point onto the pivot circle, reads its parameter and returns it as a
   * fraction measured from the same end that placeLabel used. Example: range -1..1, parameter 0.5,
   * sx = 1 give (1 - 0.5) / 2 = 0.25.
   */
  public double paramAtPoint( double x, double y ) {
    double mx = x-pivotX;
    double my = y-pivotY;
    double rr = Math.sqrt(mx*mx + my*my);
    x = pivotX + mx/rr*pivotRadius;
    y = pivotY + my/rr*pivotRadius;
    
    port.mapPoint( (int)x, (int)y, tmp );
    tmp.scale( normSq );
    double angle;
    if( coefA*coefA>coefC*coefC )
      angle = (tmp.re1+coefC*coefE) / (-coefA*f);
    else
      angle = (tmp.re0+coefA*coefE) / (coefC*f);
    
    angle = (angleB-angle)/(angleB-angleA);
    if( sx==-1 )
      angle = 1.0-angle;
    
    // tmp is scaled by normSq, so this holds when the mapped point's squared length exceeds
    // 0.9995, near the disk edge; the fraction then snaps to the nearer end.
    if(  tmp.re0*tmp.re0 + tmp.re1*tmp.re1 >  0.9995 * normSq*normSq  )
      angle = angle<0.5 ? 0.0 : 1.0;
    
    return angle;
  }
  
  
  /**
   * Moves the label to the dragged fraction, clamped to [0, 1], and flips it when the pointer is
   * on the other side of the line from where the drag began.
   */
  @Override
  public void drag( int x, int y ) {
    double t = paramAtPoint( x, y ) + dragOffset;
    if( t>1.0 ) t=1.0; else if( t<0.0 ) t=0.0;
    tangentFrame.setPosition( t, sampled );
    port.mapPoint( x, y, tmp );
    tangentComplex.setTangent( tmp , tangentFrame.line);
    tangentFrame.flipped = dragDirection*tangentComplex.re<0;    
  }
  
  /**
   * dragOffset is added to the dragged fraction and reset by startDrag; dragDirection holds the
   * side sign taken at drag start.
   */
  public double dragOffset, dragDirection;
  
  @Override
  public void startDrag( int x, int y ) {
    dragOffset = 0.0;
    port.mapPoint( x, y, tmp );
    tangentComplex.setTangent( tmp , tangentFrame.line);
    // Negated when already flipped, so drag keeps the current flip until the pointer crosses the
    // line.
    dragDirection = tangentComplex.re;
    if( tangentFrame.flipped ) dragDirection *= -1.0;
  }
  
}
