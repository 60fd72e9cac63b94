package app.editor;

import java.awt.Color;

/**
 * The colours an icon is drawn in, shades of one foreground colour: lighter for fills
 * (withBrightness = brighter = getIconColor), translucent for outlines (withAlpha =
 * getOutlineColor), darker for edges, and the colour itself for text (toColor = plain =
 * getTextColor).
 */
public class IconColors {

	private final Color foreground;

	public IconColors(Color foreground) {
		this.foreground = foreground;
	}

	/** The foreground mixed with white: brightness 0 is the foreground, 1 is white. */
	public Color withBrightness(double brightness) {
		double b = Math.max(0, Math.min(1, brightness));
		return new Color((int) Math.round(foreground.getRed() + (255 - foreground.getRed()) * b),
				(int) Math.round(foreground.getGreen() + (255 - foreground.getGreen()) * b),
				(int) Math.round(foreground.getBlue() + (255 - foreground.getBlue()) * b));
	}

	public Color brighter(double brightness) {
		return withBrightness(brightness);
	}

	public Color getIconColor(double brightness) {
		return withBrightness(brightness);
	}

	/** The foreground mixed with black: 0 is the foreground, 1 is black. */
	public Color darker(double darkness) {
		double d = 1 - Math.max(0, Math.min(1, darkness));
		return new Color((int) Math.round(foreground.getRed() * d), (int) Math.round(foreground.getGreen() * d),
				(int) Math.round(foreground.getBlue() * d));
	}

	/** The foreground at opacity alpha (0 to 1). */
	public Color withAlpha(double alpha) {
		return new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(),
				(int) Math.round(255 * Math.max(0, Math.min(1, alpha))));
	}

	public Color getOutlineColor(double alpha) {
		return withAlpha(alpha);
	}

	public Color toColor() {
		return foreground;
	}

	public Color plain() {
		return foreground;
	}

	public Color getTextColor() {
		return foreground;
	}
}
