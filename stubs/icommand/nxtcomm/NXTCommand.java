package icommand.nxtcomm;

/**
 * Stand-in for the command channel of the iCommand library to a LEGO NXT robot over Bluetooth
 * (a library no registry serves, talking to a device this machine does not have). Only the switch
 * the robot functions set is here: whether each command waits for the robot's reply to verify it.
 */
public class NXTCommand {

	private static boolean verify;

	public static void setVerify(boolean verify) {
		NXTCommand.verify = verify;
	}
}
