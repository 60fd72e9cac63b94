/*
 * Draws a point element at a screen position and lets the user drag its label, whose offset is the
 * node's tail vector. updateElement converts the node's fill to position and sets up the pen and
 * label from the appearance. paint draws a guide line when selected, then the label. Label
 * placement, dragging and label hits share one rule: the tail is pushed out by the point radius
 * with factor 1 + radius/|tail|, and screen y runs opposite to tail y.
 */
package app.editor;

public abstract class PointElementBase extends BaseElement {
  private static final SingletonHolder POINT_HOLDER;

  static {
    POINT_HOLDER = SingletonHolder.getInstance("de.telnetec.ports.GenericPoint");
  }

  public Point2D position = new Point2D();

  /**
   * Point radius in pixels; it sets the pen width, the hit box and how far the label sits beyond
   * its tail.
   */
  public int radius;

  /**
   * Set in startDrag so that a drag at the grab position gives back the scaled tail.
   */
  private int dragOffsetX;

  private int dragOffsetY;

  public PointElementBase(de.telnetec.geometry.PGElement node, Kernel kernel) {
    super(node, kernel);
  }

  @Override
  public boolean isDraggable() {
    return true;
  }

  @Override
  public int getSlotCount() {
    return 2;
  }

  @Override
  public void paint(java.awt.Graphics2D g) {
    if (selected) {
      g.setColor(kernel.palette.shade(0.3));
      double vx = ((PointNode) node).tail.x;
      double vy = ((PointNode) node).tail.y;
      double vabs2 = vx * vx + vy * vy;
      // Radius 5 and tail (3, 4) give factor 2, so the line ends 6 right and 8 up from the point,
      // 10 pixels out.
      double vfac = 1.0;
      if (vabs2 > 0.0) {
        vfac = 1.0 + radius / Math.sqrt(vabs2);
      }
      g.drawLine(((int) (position.getX())), ((int) (position.getY())), ((int) (position.getX() + vfac * vx)),
              ((int) (position.getY() - vfac * vy)));
    }
    labelRenderer.draw(kernel.getDrawOptions(), g);
  }

  public void updateGraphics() {
    pen.reset();
    java.awt.Color labelColor = getLabelColor();
    java.awt.Color picColor = getColor();
    if (scaled) {
      // When scaled, the radius is multiplied by zoomFactor and kept at least 3.
      radius = ((int) (radius * zoomFactor));
      if (radius < 3) radius = 3;
    }
    pen.setWidth(radius);
    double depth = kernel.palette.getDepth(this.node.getDisplaySize(((de.telnetec.geometry.PGElement) this.node).appearance));
    pen.setAlpha(depth);
    PointNode p = (PointNode) node;
    pen.setStroke(p.fill, this.node);
    if (enabled) {
      // A disabled appearance draws the point in the label colour.
      if (!((de.telnetec.geometry.PGElement) this.node).appearance.isEnabled()) picColor = labelColor;
      if (((de.telnetec.geometry.PGElement) this.node).appearance.image == null) {
        pen.setFillColor(picColor);
        pen.setBorderColor(labelColor);
        pen.setFill(p.fill);
        pen.setOutline(p.fill, this.node);
      } else pen.setImage(p.fill, ((de.telnetec.geometry.PGElement) this.node).appearance.image);
      if (((de.telnetec.geometry.PGElement) this.node).appearance.hasLabel()) {
        labelRenderer.reset();
        labelRenderer.setFill(p.fill);
        labelRenderer.setAlpha(depth);
        labelRenderer.setColor(picColor);
        double vx = p.tail.x;
        double vy = p.tail.y;
        double vabs2 = vx * vx + vy * vy;
        double vfac = 1.0;
        if (vabs2 > 0.0) {
          vfac = 1.0 + radius / Math.sqrt(vabs2);
        }
        pen.setPath(getOutline());
        labelRenderer.draw(this.node.getLabel(), vfac * vx, vfac * vy, 0, ((de.telnetec.geometry.PGElement) this.node).appearance.getDepthValue(), ((de.telnetec.geometry.PGElement) this.node).appearance.getWidth(), ((de.telnetec.geometry.PGElement) this.node).appearance.getHeight(), ((de.telnetec.geometry.PGElement) this.node).appearance.getLabelStyle());
      }
    }
  }

  @Override
  public void updateElement() {
    PointNode p = (PointNode) this.node;
    enabled = p.valid && (p.visible || kernel.showAll);
    // paint, contains and hitLabel all read the position set here.
    kernel.toScreen(p.fill, position);
    updateGraphics();
  }

  @Override
  public void startDrag(int x, int y) {
    PointNode p = (PointNode) this.node;
    double vx = p.tail.x;
    double vy = p.tail.y;
    double vabs2 = vx * vx + vy * vy;
    double vfac = 1.0;
    if (vabs2 > 0.0) {
      vfac = 1.0 + radius / Math.sqrt(vabs2);
    }
    // Screen y grows downward while tail.y grows upward, hence the opposite signs for x and y.
    dragOffsetX = (int) (p.tail.x * vfac - (-position.getX() + x));
    dragOffsetY = (int) (p.tail.y * vfac - (position.getY() - y));
  }

  @Override
  public void drag(int x, int y) {
    PointNode p = (PointNode) this.node;
    int maxTailX = 60;
    int w = LabelFont.metrics.stringWidth(p.name);
    int labelOffset = w / 2;
    maxTailX += labelOffset;
    double vx = -position.getX() + x + dragOffsetX;
    double vy = position.getY() - y + dragOffsetY;
    double vabs = Math.sqrt(vx * vx + vy * vy);
    double vfac = 1.0;
    if (vabs > 0.0) {
      // Shrinks the drag vector by |v|/(radius+|v|): v = (6, 8) with radius 5 gives factor 2/3 and
      // a tail of (4, 5) after truncation.
      vfac = vabs / (radius + vabs);
    }
    p.tail.x = (int) (vx * vfac);
    p.tail.y = (int) (vy * vfac);
    // keep the label within a bounded distance around its centre
    int shiftedX = p.tail.x + labelOffset;
    long vabs2 = shiftedX * shiftedX + p.tail.y * p.tail.y;
    // The bound is a circle of radius 60 plus half the name width, centred half the name width
    // left of the point; width 20 gives radius 70, and a tail of (90, 0) becomes (60, 0).
    if (vabs2 > maxTailX * maxTailX) {
      p.tail.x = (int) (maxTailX * shiftedX / Math.sqrt(vabs2)) - labelOffset;
      p.tail.y = (int) (maxTailX * p.tail.y / Math.sqrt(vabs2));
    }
  }

  @Override
  public boolean hitTest(int x, int y) {
    return isPickable() && contains(x, y, false);
  }

  @Override
  public boolean contains(int x, int y, boolean showMarker) {
    x -= ((int) (position.getX()));
    y -= ((int) (position.getY()));
    // The test is a box, not a circle: both distances must be under radius + 6, or radius + 20
    // with showMarker, so radius 4 accepts up to 9 pixels each way. An image uses its half width
    // and height instead, without the layer and enabled checks.
    if (x < 0) x = -x;
    if (y < 0) y = -y;
    if (getPicture().image != null) {
      return (x < (getPicture().image.getWidth() / 2.0)) && (y < (getPicture().image.getHeight() / 2.0));
    }
    int shift = showMarker ? 20 : 6;
    return x < radius + shift && y < radius + shift && ((de.telnetec.geometry.PGElement) node).appearance.layer > ((Kernel) kernel).minLayer && enabled;
  }

  @Override
  public Point2D getPosition(int rx, int ry) {
    return position;
  }

  @Override
  public boolean hitLabel(int x, int y) {
    PointNode p = (PointNode) this.node;
    double vx = p.tail.x;
    double vy = p.tail.y;
    double vabs2 = vx * vx + vy * vy;
    double vfac = 1.0;
    if (vabs2 > 0.0) {
      vfac = 1.0 + radius / Math.sqrt(vabs2);
    }
    // The hit area spans x from 5 left of the anchor to 5 past the label width, and y from descent
    // + 5 above to ascent + 5 below the anchor; a null label counts as width 0.
    double mx = position.getX() + p.tail.x * vfac;
    double my = position.getY() - p.tail.y * vfac;
    return this.node.appearance.showLabel && this.node.appearance.layer > kernel.minLayer && mx - x < 5 && x - mx < (this.node.getLabel() != null ? LabelFont.metrics.stringWidth(this.node.getLabel()) : 0) + 5 && y - my < LabelFont.ascent + 5 && my - y < LabelFont.descent + 5;
  }
}
