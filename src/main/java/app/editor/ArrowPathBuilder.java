package app.editor;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class ArrowPathBuilder extends ArrowBase {
  @Override
  public void appendArrow(GeneralPath path, float x0, float y0, float x1, float y1, Graphics2D gfx) {
    path.moveTo(x0, y0); path.lineTo(x1, y1);
    // The head points sit 0.14 times the font ascent back along the line and to either side of
    // it. For example, an ascent of 10 gives 1.4 px.
    double d = getMetrics(font, context).getAscent() * 0.14;
    double len = Math.hypot(x1 - x0, y1 - y0);
    double ux = len == 0 ? 1 : (x1 - x0) / len;
    double uy = len == 0 ? 0 : (y1 - y0) / len;
    path.lineTo(
        (float) (x1 - d * ux - d * uy),
        (float) (y1 - d * uy + d * ux));
    path.lineTo(
        (float) (x1 - d * ux + d * uy),
        (float) (y1 - d * uy - d * ux));
    path.lineTo(x1, y1);
  }

}
