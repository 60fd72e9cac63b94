package app.editor;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * One piece of a row of text (CanvasPainter.layoutTextBlock): its text in the metrics of the font
 * it is drawn in, scaled by scale. A piece without metrics is an empty spacer scale pixels high.
 */
public class TextLine {

	public String text;

	public FontMetrics metrics;

	public double scale = 1.0;

	public double getAscent() {
		return metrics == null ? scale : metrics.getAscent() * scale;
	}

	public double getDescent() {
		return metrics == null ? 0 : metrics.getDescent() * scale;
	}

	public double getHeight() {
		return getAscent() + getDescent();
	}

	public double getWidth() {
		return metrics == null || text == null ? 0 : metrics.stringWidth(text) * scale;
	}

	/** Draws the text with its baseline's left end at (x, y), in the graphics' font. */
	public void draw(double x, double y, Graphics2D g) {
		if (text != null) {
			g.drawString(text, (float) x, (float) y);
		}
	}
}
