package app.editor;

/**
 * The double getter widens the stored int exactly. Neither getter throws here.
 */
public class IntAttributeValue extends AttributeValue {
  private int value;

  public IntAttributeValue(int value) {
    this.value = value;
  }

  @Override
  public int getIntValue() throws EvaluationException2 {
    return value;
  }

  @Override
  public double getDoubleValue() throws EvaluationException2 {
    return getIntValue();
  }
}
