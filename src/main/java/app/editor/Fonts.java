package app.editor;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/**
 * The font families a font chooser offers: the logical families every Java has, and OTHER, the
 * entry that opens the font dialog with all installed families. get gives a family in the size of
 * the label font.
 */
public class Fonts {

	public static final String[] NAMES = { "SansSerif", "Serif", "Monospaced", "Dialog", "DialogInput" };

	public static final String OTHER = Translations.message("fontOther");

	public static Font get(String family) {
		return new Font(family, Font.PLAIN, LabelFont.font.getSize());
	}

	/** The families installed on this machine. */
	public static String[] getFamilies() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}
}
