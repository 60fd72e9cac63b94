package app.editor;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class ArrowPathBuilder extends ArrowBase {
  @Override
  public void appendArrow(GeneralPath path, float x0, float y0, float x1, float y1, Graphics2D gfx) {
    path.moveTo(x0, y0); path.lineTo(x1, y1);
    // The head points sit 0.14 times the font ascent back in x and up or down in y, whatever the
    // line direction. For example, an ascent of 10 gives 1.4 px.
    path.lineTo(
        (float) (x1 - getMetrics(font, context).getAscent() * 0.14),
        (float) (y1 + getMetrics(font, context).getAscent() * 0.14));
    path.lineTo(
        (float) (x1 - getMetrics(font, context).getAscent() * 0.14),
        (float) (y1 - getMetrics(font, context).getAscent() * 0.14));
    path.lineTo(x1, y1);
  }

}
