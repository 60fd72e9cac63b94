/*
 * Holds a fixed int as an attribute value; getDouble widens that same int, so both getters return
 * one number.
 */
package app.editor;

public class IntAttributeValue extends AttributeValue {
  private int value;

  public IntAttributeValue(int value) {
    this.value = value;
  }

  @Override
  public int getInt() throws EvaluationException2 {
    return value;
  }

  @Override
  public double getDouble() throws EvaluationException2 {
    return getInt();
  }
}
