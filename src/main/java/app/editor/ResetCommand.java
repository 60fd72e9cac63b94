/*
 * Evaluating sets the kernel ticker's animationState to 2 and returns the undefined value.
 */
package app.editor;

public class ResetCommand extends Operator {
  public ResetCommand(OperatorNode2 tempCpd) {
    super(tempCpd);
  }

  @Override
  public Expression evaluate() {
    context.getKernel().ticker.animationState.setValue(2);
    return UndefinedValue.INSTANCE;
  }
}
