package app.editor;

import java.awt.Font;

/**
 * A font as a font chooser gives it to its listeners.
 */
public interface FontSpec {

	Font getFont();
}
