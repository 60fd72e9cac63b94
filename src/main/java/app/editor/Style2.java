package app.editor;

import java.awt.Color;

/**
 * How a line is drawn in an ExternalContext: its colour, its width in pixels, and the length of
 * its dashes in pixels (0: solid).
 */
public class Style2 extends Fill {

	public double width;

	public double dash;

	public Style2(Color color, double width) {
		this(color, width, 0);
	}

	public Style2(Color color, double width, double dash) {
		super(color);
		this.width = width;
		this.dash = dash;
	}

	@Override
	public String toString() {
		return "Style2[" + color + "," + width + "," + dash + "]";
	}
}
