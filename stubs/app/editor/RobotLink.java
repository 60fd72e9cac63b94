package app.editor;

import icommand.robotics.ServoNavigator;

/**
 * Stand-in for the link to a LEGO NXT robot (over Bluetooth, with the iCommand library; neither is
 * to be had on this machine). It holds the robot's navigator, which the robot functions of the
 * scripts read (robotangle, roboty): here the simulated robot of the stand-in ServoNavigator,
 * standing at the pose the setting nxt.pose gives as y and heading in degrees. null would mean
 * no robot is connected.
 */
public class RobotLink {

	public static ServoNavigator navigator = connect(Settings.get("nxt.pose", "0,0"));

	private static ServoNavigator connect(String pose) {
		String[] p = pose.split(",");
		return new ServoNavigator(Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()));
	}
}
