/*
 * Positions and hit-tests the text label of a straight line or segment in a Euclidean view, and
 * lets the user drag it along the line. placeLabel clips the line to the visible area, picks a
 * point on the clipped part from the stored label position, offsets the text box beside it and
 * pushes it back inside the view. draw runs it before painting, and hitLabel, fractionAt and drag
 * read the points it leaves behind. startDrag must come before drag, which reads the dragOffset it
 * records. In spring mode a SpringHandler takes over overlay painting and hit testing.
 */
package app.editor;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;

public class LabelPlacer extends LineView
  implements SpringHost
{
  /**
   * The two visible crossings of the line with the view border as placeLabel finds them;
   * placeLabel may swap them, so neither end is fixed as first.
   */
  private ScreenPoint hitStart = new ScreenPoint();
  private ScreenPoint hitEnd = new ScreenPoint();
  /**
   * True only once two visible crossings exist and, for a segment, its span overlaps them; draw
   * paints nothing otherwise.
   */
  private boolean hasHits = false;

  private Vec tmpVec = new Vec(0.0, 0.0, 0.0);
  /**
   * Either 1 or -1, telling which crossing the stored position is measured from; fractionAt uses
   * it to invert the interpolation.
   */
  private int side;
  public Vec labelPos = new Vec();

  public Vec anchor = new Vec();
  public Complex offset = new Complex();
  /**
   * Added to the pointer's fraction in drag; startDrag sets it to zero.
   */
  public double extraOffset;
  /**
   * Signed distance of the drag start from the line, negated when the label is already flipped, so
   * drag can tell when the pointer crosses the line.
   */
  public double dragOffset;
  public SpringHandler springHandler;

  /**
   * The element must be a PointNode, since its labelInfo is read through a cast.
   */
  public LabelPlacer(PGElement element, Kernel port) {
    super(element, port);
    labelAnchor = new ScreenPoint();
    labelPoint = new ScreenPoint();
    init(element);
    this.port = port;
    labelInfo = ((PointNode)this.element).labelInfo;
  }

  @Override
  public void reset() {
    super.reset();

    // Clearing hasHits means the label counts as visible only after placeLabel finds two crossings
    // again.
    this.hasHits = false;

    updateSpring();
    if ((this.springHandler != null) && (getAppearance().springMode))
      this.springHandler.update();
  }

  @Override
  public void updateSpring()
  {
    super.updateSpring();
    // The handler is created lazily, once, when the element's animation is a Spring; later calls
    // keep it.
    if ((this.springHandler == null) && ((this.element.getAnimation() instanceof Spring))) {
      this.springHandler = new LineSpringHandler();
      this.springHandler.attach(this);
    }
  }

  /**
   * Treats (dirX, dirY) as the line's normal, as hitTest's distance shows, so the line runs along
   * (dirY, -dirX). Results go into hitStart, hitEnd, hasHits, side, labelAnchor and labelPoint.
   */
  private void placeLabel(EuclideanPort euclideanPort, Coords appearance, PointNode node)
  {
    int found = 0;
    double eps = 1.0E-007D;
    // The visible area is the view shrunk by margin on every side and widened by a tiny epsilon,
    // so points lying exactly on the margin still count.
    double min = euclideanPort.margin - eps;
    double maxX = this.port.getWidth() - min + 2.0D * eps; double maxY = this.port.getHeight() - min + 2.0D * eps;

    // intersect the line with each border of the view and keep the visible hits
    this.tmpVec.product(euclideanPort.upperEdge, this.labelInfo.line);
    euclideanPort.transform.project(this.tmpVec, this.labelPoint);
    // The product of an edge and the line gives their homogeneous intersection; it counts only
    // when project returns true and the projected point lies inside the area.
    if ((euclideanPort.transform.project(this.tmpVec, this.labelPoint)) && 
      (this.labelPoint.getX() > min) && (this.labelPoint.getX() < maxX) && (this.labelPoint.getY() > min) && 
      (this.labelPoint.getY() < maxY)) {
      // The first visible hit becomes hitStart and the second hitEnd; with fewer than two, hasHits
      // stays false.
      if (found == 0) {
        this.hitStart.setTo(this.labelPoint);
        found = 1;
      } else {
        this.hitEnd.setTo(this.labelPoint);
        this.hasHits = true;
      }
    }
    this.tmpVec.product(euclideanPort.lowerEdge, this.labelInfo.line);
    euclideanPort.transform.project(this.tmpVec, this.labelPoint);
    if ((euclideanPort.transform.project(this.tmpVec, this.labelPoint)) && 
      (this.labelPoint.getX() > min) && (this.labelPoint.getX() < maxX) && (this.labelPoint.getY() > min) && 
      (this.labelPoint.getY() < maxY)) {
      if (found == 0) {
        this.hitStart.setTo(this.labelPoint);
        found = 1;
      } else {
        this.hitEnd.setTo(this.labelPoint);
        this.hasHits = true;
      }
    }
    this.tmpVec.product(euclideanPort.leftEdge, this.labelInfo.line);
    euclideanPort.transform.project(this.tmpVec, this.labelPoint);
    if ((euclideanPort.transform.project(this.tmpVec, this.labelPoint)) && 
      (this.labelPoint.getX() > min) && (this.labelPoint.getX() < maxX) && (this.labelPoint.getY() > min) && 
      (this.labelPoint.getY() < maxY)) {
      if (found == 0) {
        this.hitStart.setTo(this.labelPoint);
        found = 1;
      } else {
        this.hitEnd.setTo(this.labelPoint);
        this.hasHits = true;
      }
    }
    this.tmpVec.product(euclideanPort.rightEdge, this.labelInfo.line);
    euclideanPort.transform.project(this.tmpVec, this.labelPoint);
    if ((euclideanPort.transform.project(this.tmpVec, this.labelPoint)) && 
      (this.labelPoint.getX() > min) && (this.labelPoint.getX() < maxX) && (this.labelPoint.getY() > min) && 
      (this.labelPoint.getY() < maxY))
      if (found == 0) {
        this.hitStart.setTo(this.labelPoint);
        int lastFound = 1;
      } else {
        this.hitEnd.setTo(this.labelPoint);
        this.hasHits = true;
      }

    // a segment is clipped to its end points
    if ((this.segment) && (!this.unbounded)) {
      // Hits are ordered by line parameter, then clamped to the segment's ends. Example: hits at
      // parameters 0 and 100 with a segment from 20 to 60 become 20 and 60; two hits both below 20
      // leave no hits.
      double startParam = paramOf(this.hitStart);
      double endParam = paramOf(this.hitEnd);
      double lowBound = paramOf(this.start);
      double highBound = paramOf(this.end);
      if (startParam > endParam) {
        ScreenPoint swap = this.hitStart;
        this.hitStart = this.hitEnd;
        this.hitEnd = swap;
        double tmp = startParam;
        startParam = endParam;
        endParam = tmp;
      }
      if (startParam < lowBound)
        this.hitStart.setTo(this.start);
      if (endParam > highBound)
        this.hitEnd.setTo(this.end);
      if (((startParam < lowBound) && (endParam < lowBound)) || ((startParam > highBound) && (endParam > highBound)))
        this.hasHits = false;
    }
    if (this.hasHits) {
      double position = this.labelInfo.getPosition(this.segment);
      double labelFraction = position;
      // For a line within 0.001 of either end the fraction becomes -1 or 2, one full span beyond
      // an end, so the pushes below bring the label back to the border. Example: with side 1,
      // hitStart x 0 and hitEnd x 100, fraction -1 gives x 200.
      if (!this.segment) {
        if (position < 0.001D) labelFraction = -1.0D;
        else if (position > 0.999D) labelFraction = 2.0D; else {
          labelFraction = position;
        }
      }
      double origin = 0.0D;
      // Ratio of the normal's components, used to slide the label along the line when it is pushed
      // back inside.
      double slope = this.dirX / this.dirY;

      // The dot product of the hit difference with the line direction (-re1, re0) fixes the order,
      // so position is measured from the same end whichever crossing was found first. Example:
      // side 1, position 0.25, hitStart x 0 and hitEnd x 100 put the anchor at x 75.
      if ((this.hitStart.getX() - this.hitEnd.getX()) * -this.labelInfo.line.re1 + 
        (this.hitStart.getY() - this.hitEnd.getY()) * this.labelInfo.line.re0 > 0.0D) {
        this.labelAnchor.set(this.hitStart.getX() * position + this.hitEnd.getX() * (1.0D - position), 
          this.hitStart.getY() * position + this.hitEnd.getY() * (1.0D - position));
        this.labelPoint.set(this.hitStart.getX() * labelFraction + this.hitEnd.getX() * (1.0D - labelFraction), 
          this.hitStart.getY() * labelFraction + this.hitEnd.getY() * (1.0D - labelFraction));
        this.side = 1;
      } else {
        this.labelAnchor.set(this.hitEnd.getX() * position + this.hitStart.getX() * (1.0D - position), 
          this.hitEnd.getY() * position + this.hitStart.getY() * (1.0D - position));
        this.labelPoint.set(this.hitEnd.getX() * labelFraction + this.hitStart.getX() * (1.0D - labelFraction), 
          this.hitEnd.getY() * labelFraction + this.hitStart.getY() * (1.0D - labelFraction));
        this.side = -1;
      }
      // The box is the text width and full font height, plus the label distance and appearance
      // padding on each side.
      double padding = this.labelInfo.distance + appearance.labelPadding;
      double boxHeight = LabelFont.ascent + LabelFont.descent + 2.0D * padding;
      double boxWidth;
      if (node.getLabel() != null)
        boxWidth = LabelFont.metrics.stringWidth(node.getLabel()) + 2.0D * padding;
      else
        boxWidth = 0.0D;
      // Quadrant 0 or 1 comes from the sign of the normal's slope; 2 is added when flipped matches
      // the line's orientation test, giving a value from 0 to 3.
      this.labelQuadrant = (this.dirX * this.dirY < 0.0D ? 0 : 1);
      if (this.labelInfo.flipped == (
        (this.labelInfo.line.re0 > 0.0D) || (
        (this.labelInfo.line.re0 == 0.0D) && 
        (this.labelInfo.line.re1 > 0.0D))))
      {
        this.labelQuadrant += 2;
      }double dx = 0.0D;
      double dy = 0.0D;
      double ratio;
      // Each case shifts the text origin along the line direction by ratio, the box half-extents
      // projected on the normal, and adds padding and ascent or descent because text is drawn from
      // its baseline; cases 2 and 3 also move it left by the box width.
      switch (this.labelQuadrant) {
      case 0:
        ratio = (-this.dirY * boxWidth / 2.0D - this.dirX * boxHeight / 2.0D) / (this.dirX * this.dirX + this.dirY * this.dirY);
        dx = ratio * this.dirY + padding;
        dy = -ratio * this.dirX - LabelFont.descent - padding; break;
      case 1:
        ratio = (this.dirY * boxWidth / 2.0D - this.dirX * boxHeight / 2.0D) / (this.dirX * this.dirX + this.dirY * this.dirY);
        dx = -ratio * this.dirY + padding;
        dy = ratio * this.dirX + LabelFont.ascent + padding; break;
      case 2:
        ratio = (this.dirY * boxWidth / 2.0D + this.dirX * boxHeight / 2.0D) / (this.dirX * this.dirX + this.dirY * this.dirY);
        dx = ratio * this.dirY - boxWidth + padding;
        dy = -ratio * this.dirX + LabelFont.ascent + padding; break;
      case 3:
        ratio = (this.dirY * boxWidth / 2.0D - this.dirX * boxHeight / 2.0D) / (this.dirX * this.dirX + this.dirY * this.dirY);
        dx = ratio * this.dirY - boxWidth + padding;
        dy = -ratio * this.dirX - LabelFont.descent - padding;
      }

      // labelAnchor keeps the point on the line, and labelPoint becomes the text origin.
      this.labelAnchor.setTo(this.labelPoint);
      this.labelPoint.translate(dx, dy);
      double textWidth = boxWidth - 2.0D * padding;
      double textHeight = boxHeight - 2.0D * padding;
      // push the label back inside the view along the line
      double overflow;
      // Each overflowing border moves the label back by the overflow and slides the other
      // coordinate by the slope so it follows the line; x is bounded using the text width, y using
      // ascent and descent.
      if ((overflow = min - this.labelPoint.getX()) > 0.0D)
        this.labelPoint.set(min, -slope * overflow + this.labelPoint.getY());
      if ((overflow = this.labelPoint.getX() + textWidth - maxX) > 0.0D)
        this.labelPoint.set(maxX - textWidth, slope * overflow + this.labelPoint.getY());
      if ((overflow = this.labelPoint.getY() + LabelFont.descent - maxY) > 0.0D)
        this.labelPoint.set(1.0D / slope * overflow + this.labelPoint.getX(), maxY - LabelFont.descent);
      if ((overflow = min - this.labelPoint.getY() + LabelFont.ascent) > 0.0D)
        this.labelPoint.set(-1.0D / slope * overflow + this.labelPoint.getX(), min + LabelFont.ascent);
    }
  }

  @Override
  public void draw(Graphics2D g) {
    // placeLabel also sets hasHits, so it runs whether or not the label is shown.
    placeLabel((EuclideanPort)this.port, getAppearance(), (PointNode)getElement());
    if (this.hasHits) {
      super.draw(g);
    }
  }

  @Override
  public void drawOverlay(Graphics2D g) {
    Coords appearance = getAppearance();

    // In spring mode the handler paints first, then the line outline is rebuilt over it in the
    // element's current draw color.
    if ((this.springHandler != null) && (appearance.springMode)) {
      this.springHandler.paint(g);

      Color color = getColor(getDrawState(), appearance);

      this.shape.clear();
      ShapeHelper.instance.outline(this.drawStart, this.drawEnd, this.drawWidth);
      this.shape.setColor(color);
      buildShape(this.drawStart, this.drawEnd, this.drawWidth);
      this.shape.render(this.port.getDrawOptions(), g);
    } else {
      super.drawOverlay(g);
    }
  }

  /**
   * Bounding box of start and end grown by 6 pixels on each side, so nearly horizontal or vertical
   * lines stay hittable; a disabled view never matches.
   */
  private boolean inBounds(int x, int y)
  {
    double toleranceX = 6.0D; double toleranceY = 6.0D;
    double minX = this.start.getX() < this.end.getX() ? this.start.getX() : this.end.getX();
    double maxX = this.start.getX() < this.end.getX() ? this.end.getX() : this.start.getX();
    double minY = this.start.getY() < this.end.getY() ? this.start.getY() : this.end.getY();
    double maxY = this.start.getY() < this.end.getY() ? this.end.getY() : this.start.getY();
    return (x > minX - toleranceX) && (x < maxX + toleranceX) && (y > minY - toleranceY) && 
      (y < maxY + toleranceY) && (this.enabled);
  }

  @Override
  public boolean hitTest(int x, int y) {
    if ((this.springHandler != null) && (getAppearance().springMode)) {
      return this.springHandler.contains(x, y);
    }

    // Signed distance from the line along its normal; its absolute value is compared with 6 pixels
    // scaled by hitScale.
    double distance = (x - this.start.getX()) * this.dirX + (y - this.start.getY()) * this.dirY;
    if (distance > 0.0D) distance = distance;
    else
      distance = -distance;
    return (distance < 6.0D * this.hitScale) && (inBounds(x, y)) && 
      (isPickable());
  }

  @Override
  public boolean hitLabel(int x, int y)
  {
    // The hit box spans the text from its baseline origin, ascent above and descent below, with 5
    // pixels of slack on every side.
    int labelX = (int)this.labelPoint.getX();
    int labelY = (int)this.labelPoint.getY();
    int labelWidth = this.element.getLabel() != null ? LabelFont.metrics.stringWidth(this.element.getLabel()) : 0;
    return (this.enabled) && (getAppearance().showLabel) && (labelX - x < 5) && (x - labelX < labelWidth + 5) && 
      (y - labelY < LabelFont.descent + 5) && (labelY - y < LabelFont.ascent + 5);
  }

  public double fractionAt(double x, double y) {
    double startParam = paramOf(this.hitStart);
    double endParam = paramOf(this.hitEnd);
    double param = paramAt(x, y);
    // Inverts placeLabel's interpolation. Example: hit parameters 0 and 100 with the pointer at 25
    // give 0.75, or 0.25 when side is -1.
    double fraction = (endParam - param) / (endParam - startParam);
    if (this.side == -1) fraction = 1.0D - fraction;

    return fraction;
  }

  @Override
  public void drag(int x, int y) {
    EuclideanPort euclidean = (EuclideanPort)this.port;
    double eps = 1.0E-007D;
    double min = euclidean.margin - eps;
    double maxX = this.port.getWidth() - min + 2.0D * eps; double maxY = this.port.getHeight() - min + 2.0D * eps;
    int labelWidth = this.element.getLabel() != null ? LabelFont.metrics.stringWidth(this.element.getLabel()) : 0;
    double fraction;
    // The fraction is clamped to the range 0 to 1 before it is stored.
    if ((fraction = fractionAt(x, y) + this.extraOffset) > 1.0D) fraction = 1.0D;
    else if (fraction < 0.0D) fraction = 0.0D;
    this.labelInfo.setPosition(fraction, this.segment);
    // Becomes true when the pointer's signed distance has the opposite sign to dragOffset, so
    // crossing the line moves the label to the other side.
    this.labelInfo.flipped = (this.dragOffset * (
      (x - this.start.getX()) * this.dirX + (y - this.start.getY()) * this.dirY) < 0.0D);
    // reset and placeLabel run before the border test so labelPoint reflects the new position.
    reset();
    placeLabel(euclidean, getAppearance(), (PointNode)getElement());
    // near the border a line label snaps to one end
    if ((min - this.labelPoint.getX() > -10.0D) || (this.labelPoint.getX() + labelWidth - maxX > -10.0D) || 
      (this.labelPoint.getY() + LabelFont.descent - maxY > -10.0D) || (min - this.labelPoint.getY() + LabelFont.ascent > -10.0D))
    {
      // Only lines snap, to 0 below one half and to 1 otherwise; segments keep the dragged
      // fraction.
      if (!this.segment) {
        fraction = fraction < 0.5D ? 0.0D : 1.0D;
        this.labelInfo.setPosition(fraction, this.segment);
      }
    }
  }

  @Override
  public void startDrag(int x, int y) {
    this.extraOffset = 0.0D;
    // Records which side of the line the drag starts on, for drag to compare against.
    this.dragOffset = 
      ((x - this.start.getX()) * this.dirX + (
      y - this.start.getY()) * this.dirY);
    if (this.labelInfo.flipped) this.dragOffset *= -1.0D; 
  }

  public ScreenPoint pointAt(int index)
  {
    return null;
  }

  public int getType() {
    return 3;
  }

  /**
   * Sets the handler directly; updateSpring creates one only while none is set.
   */
  public void setSpring(SpringHandler springHandler) {
    this.springHandler = springHandler;
  }
}
