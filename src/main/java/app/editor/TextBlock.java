package app.editor;

/**
 * A block of rows of text as CanvasPainter.layoutTextBlock lays it out: the ascent of its first
 * row, how far its rows advanced down below the first baseline, and (in the field named height) the
 * width of its widest row. As a piece of a row it stands for an empty space scale pixels high.
 */
public class TextBlock extends TextLine {

	public double height;

	private double ascent;

	private double extent;

	public TextBlock() {
		scale = 0;
	}

	public void setAscent(double ascent) {
		this.ascent = ascent;
	}

	/** The rows advance d pixels further down. */
	public void advance(double d) {
		extent += d;
	}

	/** How far the rows advanced in all. */
	public double getExtent() {
		return extent;
	}

	/** The width of the widest row (kept in height). */
	@Override
	public double getWidth() {
		return height;
	}

	@Override
	public double getAscent() {
		return Math.max(ascent, super.getAscent());
	}

	@Override
	public double getDescent() {
		return Math.max(0, extent);
	}
}
