package app.editor;

import java.awt.Color;
import java.awt.event.InputEvent;

/**
 * What the platform the program runs on offers: the motion sensor (supported on Mac OS laptops),
 * the mouse button mask of the secondary button, highlighted separators, and whether file URLs
 * must have their spaces escaped.
 */
public class Platform {

	private static final String OS = System.getProperty("os.name", "").toLowerCase();

	public static final boolean supported = OS.startsWith("mac");

	public static final int BUTTON_MASK = OS.startsWith("mac") ? InputEvent.META_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;

	public static final boolean escapeFileUrls = !OS.startsWith("windows");

	public static boolean useHighlight = Settings.getBoolean("separator.highlight", false);

	public static Color highlightColor = Settings.getColor("separator.color", new Color(200, 200, 230));
}
