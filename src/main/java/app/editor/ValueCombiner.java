/*
 * Binary operation whose result is whatever Casting.combine makes of its two operands.
 */
package app.editor;

public class ValueCombiner extends BinaryOperation
{
  public ValueCombiner(OperatorNode2 node)
  {
    super(node);
  }

  @Override
  public Printable combine(Printable a, Printable b)
  {
    return Casting.combine(a, b);
  }
}
