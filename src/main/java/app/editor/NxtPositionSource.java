package app.editor;

import de.telnetec.math.Complex;

import icommand.nxtcomm.NXTCommand;
import icommand.robotics.ServoNavigator;

/**
 * Yields the navigator's Y position as a real value, or undefined while RobotLink.navigator is null.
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
    final ServoNavigator controller = RobotLink.navigator;
    if(controller == null)
    {
      return UndefinedValue.INSTANCE;
    }
    final Complex result = createComplex();
    result.setReal(controller.getY());
    return result;
  }
}
