package icommand.robotics;

/**
 * Stand-in for the iCommand navigator of a LEGO NXT robot (a library no registry serves, driving a
 * device this machine does not have): a simulated robot that keeps its position and heading.
 * travel drives it straight along its heading and rotate turns it on the spot, as the real
 * navigator's moves do; getY and getAngle read the pose (angles in degrees, counter-clockwise from
 * the x-axis).
 */
public class ServoNavigator {

	private float x;

	private float y;

	private float angle;

	public ServoNavigator(float x, float y, float angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	public float getY() {
		return y;
	}

	public float getAngle() {
		return angle;
	}

	/** Drives distance along the heading (backwards when negative). */
	public void travel(float distance) {
		double a = Math.toRadians(angle);
		x += (float) (distance * Math.cos(a));
		y += (float) (distance * Math.sin(a));
	}

	/** Turns the robot by angle degrees, counter-clockwise when positive. */
	public void rotate(float angle) {
		this.angle += angle;
	}
}
