/*
 * A text block whose inherited scale is set to the given factor.
 */
package app.editor;

public class ScaledValue extends TextBlock {
  public ScaledValue(double factor) {
    scale = factor;
  }
}
