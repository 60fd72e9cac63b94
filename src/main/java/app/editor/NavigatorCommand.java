/*
 * Returns the robot navigator's current angle as a number, or undefined when RobotLink has no
 * navigator; the constructor turns on NXT command verification.
 */
package app.editor;

import de.telnetec.math.Complex;

import icommand.nxtcomm.NXTCommand;
import icommand.robotics.ServoNavigator;

public class NavigatorCommand extends Operator {
	public NavigatorCommand(OperatorNode2 ctx) {
		super(ctx);
		NXTCommand.setVerify(true);
	}

	@Override
	public Expression evaluate() {
	    ServoNavigator navigator = RobotLink.navigator;
	    if (navigator == null) {
	        return UndefinedValue.INSTANCE;
	    }
		Complex c = createNumber();
                                        c.setReal(navigator.getAngle());
                        		return c;
		
	}
}
