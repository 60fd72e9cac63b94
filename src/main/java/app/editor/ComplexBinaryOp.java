/*
 * Base for two-argument operators: evaluate yields undefined when either argument is undefined,
 * passes two type-2 operand results to the subclass's combine, and otherwise defers to the
 * superclass; setupOperands caches the resolved left value, right argument and hash variable.
 */
package app.editor;

public abstract class ComplexBinaryOp extends OperatorBase implements Evaluable {

  public ComplexBinaryOp(OperatorNode2 inputs) {
    super(inputs);
  }

  /** The result for two numbers. */
  public abstract Printable combine(Expression a, Expression b);

  @Override
  public void setupOperands() {
    leftValue = args[0].evaluate().resolve();
    rightArg = args[1];
    variable = context.variables.hashElement;
  }

  @Override
  public Expression evaluate() {
    if (args[0].isUndefined() || args[1].isUndefined())
      return UndefinedValue.INSTANCE;

    Expression a = evaluateOperand(args[0]);
    Expression b = evaluateOperand(args[1]);

    if (a.getType() == 2 && b.getType() == 2) {
      return (Expression) combine(a, b);
    }
    return super.evaluate();
  }
}
