/*
 * Checks that scripts read the robot's pose from RobotLink.navigator: a ServoNavigator built with
 * 3 and 90 is installed, a script prints roboty() and robotangle(), and finally puts the old
 * navigator back.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import icommand.robotics.ServoNavigator;

import org.junit.jupiter.api.Test;

/** The NXT robot's pose in scripts, read from the stand-in navigator. */
class ScriptRobotTest {

	static String run(String name, String script) {
		ElementFactory kernel = ElementFactory.getKernel(name);
		new SceneReader(kernel, "kernel.setScript(\"" + script + "\");").read();
		String out = ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().getText();
		kernel.dispose();
		return out;
	}

	@Test
	void scriptsReadTheRobotsPositionAndHeading() {
		ServoNavigator old = RobotLink.navigator;
		RobotLink.navigator = new ServoNavigator(3, 90);
		try {
			// The printed [3, 90] ties roboty to the first constructor argument and robotangle to
			// the second.
			assertEquals("[3, 90]\n", run("robot", "println([roboty(), robotangle()])"));
		} finally {
			RobotLink.navigator = old;
		}
	}
}
