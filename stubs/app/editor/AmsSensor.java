package app.editor;

/**
 * Stand-in for the laptop motion sensor (the Sudden Motion Sensor of Mac OS laptops, read through
 * native code), a device this machine does not have. It reports no sensor: detectMode gives mode
 * 0 and read fails, so AmsSensorReader.initialize is false and Environment never offers or turns on
 * its rotating gravity field.
 */
public class AmsSensor {

	/**
	 * The kind of sensor found: 0 none, 1 and 2 the two kinds of sensor AmsSensorReader scales.
	 * There is none here.
	 */
	public int detectMode() {
		return 0;
	}

	/**
	 * Reads the three accelerations of the given sensor kind into values; false when nothing could
	 * be read, which is always the case here.
	 */
	public boolean read(int mode, int[] values) {
		return false;
	}
}
