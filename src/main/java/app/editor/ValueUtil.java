package app.editor;

import java.util.Random;

/**
 * What the script values share: the random numbers of the scripts.
 */
public class ValueUtil {

	public static final Random random = new Random();
}
