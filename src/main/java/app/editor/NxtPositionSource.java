package app.editor;

import de.telnetec.math.Complex;

import icommand.nxtcomm.NXTCommand;
import icommand.robotics.ServoNavigator;

/**
 * Yields the navigator's Y position as a real value, or undefined while Engine.navigator is null.
 */
public class NxtPositionSource extends Operator
{
  public NxtPositionSource(OperatorNode2 node)
  {
    super(node);
    NXTCommand.setVerify(true);
  }

  @Override
  public Expression evaluate()
  {
    final ServoNavigator controller = Engine.navigator;
    if(controller == null)
    {
      return UndefinedValue.VALUE;
    }
    final Complex result = complexValue();
    result.setReal(controller.getY());
    return result;
  }
}
