package app.editor;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * One piece of a row of text (CanvasPainter.layoutTextBlock): its text in the metrics of the font
 * it is drawn in, scaled by scale. A piece without metrics is an empty spacer scale pixels high.
 * Every box of formula text is one too (TextBase): in a formula row it has a place (offsetX,
 * offsetY) and a kind (a script or not).
 */
public class TextLine {

	public String text;

	public FontMetrics metrics;

	public double scale = 1.0;

	/** Where the piece sits in the formula row it is laid out in: its offset from the row's origin (y down). */
	public double offsetX, offsetY;

	/** What the piece is in a formula row: 0 an ordinary box, 2 a subscript, 3 a superscript, 4 an empty node. */
	public int kind;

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

	public int getType() {
		return kind;
	}

	/** The same as getType. */
	public int getKind() {
		return getType();
	}

	/** How far the piece reaches above its baseline where scripts are stacked on it. */
	public double getTopMargin() {
		return getAscent();
	}

	/** How far the piece reaches below its baseline where scripts are stacked on it. */
	public double getBottomMargin() {
		return getDescent();
	}

	/** Places the piece in its row: (x, y) is the left end of its baseline, from the row's origin. */
	public void setPosition(double x, double y) {
		offsetX = x;
		offsetY = y;
	}

	public void setX(double x) {
		offsetX = x;
	}

	public String getText() {
		return text;
	}

	/** Draws the text with its baseline's left end at (x, y), in the graphics' font. */
	public void draw(double x, double y, Graphics2D g) {
		if (text != null) {
			g.drawString(text, (float) x, (float) y);
		}
	}
}
