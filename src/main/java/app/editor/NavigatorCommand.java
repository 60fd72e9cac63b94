package app.editor;

import de.telnetec.math.Complex;

import icommand.nxtcomm.NXTCommand;
import icommand.robotics.ServoNavigator;

public class NavigatorCommand extends ScriptNode {
	public NavigatorCommand(ScriptContext ctx) {
		super(ctx);
		NXTCommand.setVerify(true);
	}

	@Override
	public ScriptValue evaluate() {
	    // Without a connected navigator the result is undefined.
	    ServoNavigator navigator = RobotLink.navigator;
	    if (navigator == null) {
	        return Undefined.VALUE;
	    }
		Complex c = createNumber();
                                        c.set(navigator.getAngle());
                        		return c;
		
	}
}
