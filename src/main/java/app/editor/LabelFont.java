package app.editor;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The font labels are drawn in, with its metrics.
 */
public class LabelFont {

	public static final Font font = new Font("SansSerif", Font.PLAIN, 14);

	public static final FontMetrics metrics;

	public static final int ascent;

	public static final int descent;

	static {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		metrics = g.getFontMetrics(font);
		g.dispose();
		ascent = metrics.getAscent();
		descent = metrics.getDescent();
	}

	/** The metrics of the label font in another size and style. */
	public static FontMetrics metricsOf(Font f) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics m = g.getFontMetrics(f);
		g.dispose();
		return m;
	}
}
