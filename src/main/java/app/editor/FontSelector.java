package app.editor;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A combo box of font families (Fonts.NAMES, or every installed family) with Fonts.OTHER at the
 * end. Choosing a family makes it the current font; the listener a subclass makes
 * (createActionListener) tells the FontListeners. While the box shows a font set from outside
 * (setCurrentFont), updating is set, so that its listener stays quiet.
 */
public abstract class FontSelector extends JComboBox {

	public boolean updating;

	public FontSpec currentFont;

	public Vector listeners = new Vector();

	/** allFamilies: every installed family, else the logical ones. */
	public FontSelector(boolean allFamilies) {
		for (String name : allFamilies ? Fonts.getFamilies() : Fonts.NAMES) {
			addItem(name);
		}
		addItem(Fonts.OTHER);
		currentFont = new FixedFontSpec(Fonts.get((String) getItemAt(0)));
		addActionListener(createActionListener());
	}

	/** The listener that tells the FontListeners when the user chooses. */
	public abstract ActionListener createActionListener();

	public void addFontListener(FontListener l) {
		listeners.add(l);
	}

	/** The chosen family becomes the current font (before the action listener runs). */
	@Override
	protected void selectedItemChanged() {
		Object item = getSelectedItem();
		if (item != null && !item.equals(Fonts.OTHER)) {
			currentFont = new FixedFontSpec(Fonts.get((String) item));
		}
		super.selectedItemChanged();
	}

	/** Shows a font as the chosen one, listed if it was not, without telling the listeners. */
	public void setCurrentFont(FontSpec font) {
		updating = true;
		String family = font.getFont().getFamily();
		boolean listed = false;
		for (int i = 0; i < getItemCount(); i++) {
			listed |= family.equals(getItemAt(i));
		}
		if (!listed) {
			insertItemAt(family, getItemCount() - 1);
		}
		setSelectedItem(family);
		currentFont = font;
		updating = false;
	}
}
