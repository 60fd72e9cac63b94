package app.editor;

import java.awt.Font;

/**
 * A font chosen once and for all.
 */
public class FixedFontSpec implements FontSpec {

	private final Font font;

	public FixedFontSpec(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}
}
