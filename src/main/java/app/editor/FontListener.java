package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Is told the font a font chooser gives: preview is set while the user still looks for one (the
 * font dialog), element is the element the font is for, or null for all labels.
 */
public interface FontListener {

	void fontChanged(FontSpec font, boolean preview, PGElement element);
}
