package app.editor;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The font labels and texts are drawn in, with its metrics; the user chooses it (actions.ChooseFont).
 */
public class LabelFont {

	public static Font font = new Font("SansSerif", Font.PLAIN, 14);

	public static FontMetrics metrics;

	public static int ascent;

	public static int descent;

	static {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		metrics = g.getFontMetrics(font);
		g.dispose();
		ascent = metrics.getAscent();
		descent = metrics.getDescent();
	}

	/** Labels are drawn in the font f from now on. */
	public static void setFont(Font f) {
		FontMetrics m = metricsOf(f);
		font = f;
		metrics = m;
		ascent = m.getAscent();
		descent = m.getDescent();
	}

	/** The metrics of the label font in another size and style. */
	public static FontMetrics metricsOf(Font f) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics m = g.getFontMetrics(f);
		g.dispose();
		return m;
	}
}
