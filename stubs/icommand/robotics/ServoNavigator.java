package icommand.robotics;

/**
 * Stand-in for the iCommand navigator of a LEGO NXT robot (a library no registry serves, driving a
 * device this machine does not have): a simulated robot standing still at its y position and
 * heading, which getY and getAngle read (the angle in degrees, counter-clockwise from the x-axis).
 */
public class ServoNavigator {

	private final float y;

	private final float angle;

	public ServoNavigator(float y, float angle) {
		this.y = y;
		this.angle = angle;
	}

	public float getY() {
		return y;
	}

	public float getAngle() {
		return angle;
	}
}
