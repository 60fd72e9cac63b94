package app.editor;

import java.awt.Color;

/**
 * How an area is painted in an ExternalContext: its colour.
 */
public class Fill {

	public Color color;

	public Fill(Color color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return "Fill[" + color + "]";
	}
}
