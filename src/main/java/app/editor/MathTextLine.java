package app.editor;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * A formula piece of a row of text (the $...$ parts of CanvasPainter.layoutTextBlock), drawn in
 * the italic serif face of the graphics' font.
 */
public class MathTextLine extends TextLine {

	private Font font;

	private double offsetX, offsetY;

	/** Takes the font and its metrics from the graphics. */
	public void setGraphics(Graphics2D g) {
		font = new Font(Font.SERIF, Font.ITALIC, g.getFont().getSize());
		metrics = g.getFontMetrics(font);
	}

	/** The formula's text, placed (x, y) pixels from where the piece is drawn. */
	public void setText(String text, int x, int y) {
		this.text = text;
		offsetX = x;
		offsetY = y;
	}

	@Override
	public void draw(double x, double y, Graphics2D g) {
		if (text == null) {
			return;
		}
		Font saved = g.getFont();
		if (font != null) {
			g.setFont(font);
		}
		g.drawString(text, (float) (x + offsetX), (float) (y + offsetY));
		g.setFont(saved);
	}
}
