package app.editor;

/**
 * Combines two operands by delegating entirely to Casting.combine.
 */
public class ValueCombiner extends Combiner
{
  public ValueCombiner(OperatorNode2 node)
  {
    super(node);
  }

  @Override
  public Operand combine(Operand a, Operand b)
  {
    return Casting.combine(a, b);
  }
}
