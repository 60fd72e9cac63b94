package app.editor;

import java.awt.Color;

/**
 * Colour arithmetic for ColorScheme. A weight f mixes f of one colour with 1 - f of another; an
 * opacity l draws a colour with alpha l, and the scheme's mix factor m fades it further, to
 * l * (1 - m).
 */
public class ColorUtil {

	public static Color rgb(int r, int g, int b) {
		return new Color(r, g, b);
	}

	/**
	 * f of a and 1 - f of b, channel by channel: f = 1 gives a, f = 0 gives b.
	 */
	public static Color mix(Color a, Color b, double f) {
		return new Color(channel(a.getRed(), b.getRed(), f), channel(a.getGreen(), b.getGreen(), f),
				channel(a.getBlue(), b.getBlue(), f));
	}

	/**
	 * c with opacity l, faded by the mix factor m.
	 */
	public static Color blend(Color c, double l, double m) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha(l * (1 - m)));
	}

	/**
	 * An opaque colour between a and b: l of a, faded towards b by the mix factor m.
	 */
	public static Color blendTwo(Color a, Color b, double l, double m) {
		return mix(a, b, l * (1 - m));
	}

	private static int channel(int a, int b, double f) {
		return (int) Math.round(a * f + b * (1 - f));
	}

	private static int alpha(double l) {
		return (int) Math.round(255 * l);
	}
}
