package app.editor;

import java.awt.Font;

/**
 * The kernel's drawing style: the font of labels and texts.
 */
public class StyleSettings {

	public Font font = new Font("SansSerif", Font.PLAIN, 12);
}
