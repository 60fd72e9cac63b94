/*
 * Checks ColorScheme: its built-in colours, the indexed table, overrides from the settings, the
 * notifications observers get on changes, and the attribute list through which colours are read
 * and written by id. In the table, indices 22 to 25 stand for the selection, black, background and
 * highlight colours. observe registers a listener that records each key it is told, in order, so a
 * test can compare the whole sequence.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ColorSchemeTest {

	private static List<Object> observe(ColorScheme scheme) {
		List<Object> keys = new ArrayList<>();
		scheme.addObserver((o, key) -> keys.add(key));
		return keys;
	}

	@Test
	void givesTheBackgroundAndTheIndexedColours() {
		ColorScheme scheme = new ColorScheme();
		assertEquals(new Color(168, 176, 192), scheme.getBackground());
		assertEquals(Color.black, scheme.getBlack());
		assertEquals(Color.red, scheme.getColorAt(2));
		assertEquals(new Color(25, 158, 78), scheme.getColorAt(9));
		// The dark table is 0.7 of the colour with black, the light one half of it with white.
		assertEquals(new Color(179, 0, 0), scheme.darkColorTable[2]);
		assertEquals(new Color(255, 128, 128), scheme.lightColorTable[2]);
		assertEquals(scheme.getSelectionColor(), scheme.getColorAt(22));
		assertEquals(scheme.getBlack(), scheme.getColorAt(23));
		assertEquals(scheme.getBackground(), scheme.getColorAt(24));
		assertEquals(scheme.highlightColor, scheme.getColorAt(25));
	}

	@Test
	void aSettingOverridesAColour(@TempDir Path dir) {
		String key = "cinderella.defaults.selectionColor";
		// Pointing the settings directory at a temporary folder keeps the written value out of the
		// usual settings; both the property and the key are restored afterwards.
		String oldDir = System.setProperty(Settings.DIR_PROPERTY, dir.toString());
		String oldValue = Settings.get(key);
		try {
			Settings.put(key, "10,20,30");
			// A new ColorScheme reads the override as three comma-separated RGB parts.
			assertEquals(new Color(10, 20, 30), new ColorScheme().getSelectionColor());
		} finally {
			Settings.put(key, oldValue);
			if (oldDir == null) {
				System.clearProperty(Settings.DIR_PROPERTY);
			} else {
				System.setProperty(Settings.DIR_PROPERTY, oldDir);
			}
		}
	}

	@Test
	void setColorAtChangesTheColourAndTellsTheObservers() {
		ColorScheme scheme = new ColorScheme();
		List<Object> keys = observe(scheme);
		Color c = new Color(1, 2, 3);
		scheme.setColorAt(5, c);
		assertEquals(c, scheme.getColorAt(5));
		assertEquals(List.of("COLORTABLE"), keys);
		scheme.setColorAt(5, c);
		// Only a change of colour is reported, so putting the same colour again adds no key.
		assertEquals(1, keys.size(), "the same colour again tells nobody");

		keys.clear();
		// Index 24 is the background, so setting it tells observers BACKGROUND first and then
		// COLORTABLE.
		scheme.setColorAt(24, c);
		assertEquals(c, scheme.getBackground());
		assertEquals(c, scheme.getColorAt(24));
		assertEquals(List.of("BACKGROUND", "COLORTABLE"), keys);
	}

	@Test
	void theHighlightColourSetByIndexStays() {
		ColorScheme scheme = new ColorScheme();
		List<Object> keys = observe(scheme);
		Color c = new Color(40, 50, 60);
		scheme.setColorAt(25, c);
		assertEquals(List.of("COLORTABLE"), keys);
		assertEquals(c, scheme.getColorAt(25));
		// Setting a new background and rebuilding the table leaves the highlight colour set by
		// index as it was.
		scheme.setBackground(Color.white);
		scheme.updateTable();
		assertEquals(c, scheme.getColorAt(25));
		assertEquals(c, scheme.highlightColor);
	}

	@Test
	void attributesRoundTripByIdAndAnUnknownIdThrows() throws Exception {
		ColorScheme scheme = new ColorScheme();
		Vector attributes = scheme.getAttributeList();
		assertEquals(4, attributes.size());
		int n = 0;
		// The items come in a fixed order. The first sets the background, since (0, 0, 100) is the
		// colour for n = 0, and the fourth sets black, the colour (3, 6, 103) for n = 3.
		for (Object o : attributes) {
			BoundedItem item = (BoundedItem) o;
			Color c = new Color(n, 2 * n, 100 + n);
			scheme.evaluateInto(item, item.parse(c));
			assertEquals(c, scheme.evaluate(item, Renderer.DEFAULT));
			n++;
		}
		assertEquals(new Color(0, 0, 100), scheme.getBackground());
		assertEquals(new Color(0, 0, 100), scheme.getColorAt(24));
		assertEquals(new Color(3, 6, 103), scheme.getBlack());
		assertEquals("background", scheme.backgroundAttribute.getKey());

		// 999 is an id the scheme does not know, so reading it and writing it both throw.
		BoundedItem unknown = new ColorAttribute(6, 1, 4, 999);
		assertThrows(UnsupportedAttributeException.class, () -> scheme.evaluate(unknown, Renderer.DEFAULT));
		assertThrows(UnsupportedAttributeException.class,
				() -> scheme.evaluateInto(unknown, unknown.parse(Color.red)));
		// A named value where a colour is expected is refused with EvaluationException2.
		assertThrows(EvaluationException2.class,
				() -> scheme.evaluateInto(scheme.blackAttribute, new EnumerationValue("red")));
	}
}
