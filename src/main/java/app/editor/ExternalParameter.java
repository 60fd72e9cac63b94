/*
 * Wraps an element reference and reads its position. getNorm returns NaN when isLastZero holds;
 * otherwise it calls normalizeThird on the position and returns re0.
 */
package app.editor;

import de.telnetec.math.Vec;

public class ExternalParameter {
  public ElementReference point;

  public ExternalParameter(ElementReference cpd) {
    point = cpd;
  }

  public Vec getPosition() {
    return point.position;
  }

  @Override
  public String toString() {
    return "CPoint[" + point.getName() + ";" + point.position + "]";

  }

  public double getNorm() {
    if (point.position.isLastZero())
      return Double.NaN;
    point.position.normalizeThird();
    return point.position.re0;
  }

}
