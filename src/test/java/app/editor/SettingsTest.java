/*
 * Checks that Settings reads built-in defaults and gives the fallback for an unknown key. It also
 * checks that put writes only user values to settings.properties in the directory named by the
 * DIR_PROPERTY system property.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	@Test
	void defaultsAreReadAndPutPersistsOnlyUserValues(@TempDir Path dir) throws Exception {
		assertEquals(new Color(168, 176, 192), Settings.getColor("cinderella.defaults.background", Color.red));
		assertEquals("fallback", Settings.get("no.such.setting", "fallback"));

		// The property points at the JUnit temporary folder so the put writes there, and it is
		// restored, or cleared if it was unset, afterwards.
		String old = System.setProperty(Settings.DIR_PROPERTY, dir.toString());
		try {
			Settings.put("test.settings.key", "a value");
		} finally {
			if (old == null) {
				System.clearProperty(Settings.DIR_PROPERTY);
			} else {
				System.setProperty(Settings.DIR_PROPERTY, old);
			}
		}
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(new File(dir.toFile(), "settings.properties"))) {
			saved.load(in);
		}
		assertEquals("a value", saved.getProperty("test.settings.key"));
		// The default background is missing from the saved file, so defaults are not copied into
		// it.
		assertFalse(saved.containsKey("cinderella.defaults.background"));
		// The value can still be read through Settings after the property is reset.
		assertEquals("a value", Settings.get("test.settings.key"));
	}
}
