/*
 * Holds a plain string as a type 4 text item with zero weight, offset and angle, whose draw and
 * accept do nothing. setValue casts its argument to String, and prefixed appends its argument
 * after the text, so text "ab" with "x" gives "abx".
 */
package app.editor;

public class TextElement extends TextBase {
  public String text;

  public TextElement() {
    text = "";
  }

  @Override
  public int getType() {
    return 4;
  }

  @Override
  public void setValue(Object v) {
    text = (String) v;
  }

  @Override
  public double getWeight() {
    return 0;
  }

  @Override
  public double getOffset() {
    return 0;
  }

  @Override
  public double getAngle() {
    return 0;
  }

  @Override
  public void accept(MathTextLine visitor) {
  }

  @Override
  public void draw(double x, double y, java.awt.Graphics2D g) {
  }

  public String prefixed(String prefix) {
    return (text + prefix);
  }
}
