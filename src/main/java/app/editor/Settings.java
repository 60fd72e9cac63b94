package app.editor;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The program's global settings. Defaults come from the resource /defaults.properties; the
 * user's own values, read from and written to the user settings file, override them. The file is
 * settings.properties in the folder named by the system property "geometry.settings.dir", or
 * else in ~/.geometry.
 */
public class Settings {

	public static final String DIR_PROPERTY = "geometry.settings.dir";

	private static final SingletonHolder log = SingletonHolder.getInstance("Settings");

	private static final Properties defaults = new Properties();

	private static final Properties user = new Properties(defaults);

	static {
		try (InputStream in = Settings.class.getResourceAsStream("/defaults.properties")) {
			defaults.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		File file = userFile();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				user.load(in);
			} catch (IOException e) {
				log.warn("could not read " + file, e);
			}
		}
	}

	/**
	 * The user settings file; the system property is read on each call.
	 */
	public static File userFile() {
		String dir = System.getProperty(DIR_PROPERTY);
		if (dir == null) {
			dir = new File(System.getProperty("user.home"), ".geometry").getPath();
		}
		return new File(dir, "settings.properties");
	}

	/**
	 * The user's value, else the default, else null.
	 */
	public static String get(String key) {
		return user.getProperty(key);
	}

	public static String get(String key, String defaultValue) {
		return user.getProperty(key, defaultValue);
	}

	public static String getString(String key) {
		return get(key);
	}

	public static String getString(String key, String defaultValue) {
		return get(key, defaultValue);
	}

	/**
	 * Reads prefix + key: the menus of a menu set, whose name is the key (ElementFactory.loadMenus).
	 */
	public static String getPrefixed(String prefix, String key) {
		return get(prefix + key);
	}

	/**
	 * "true" (any case) is true; anything else, or a missing key, is false.
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = get(key);
		if (value == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(value.trim());
	}

	/**
	 * A colour is written as red,green,blue, each 0 to 255, e.g. "168,176,192".
	 */
	public static Color getColor(String key, Color defaultValue) {
		String value = get(key);
		if (value == null) {
			return defaultValue;
		}
		StringTokenizer tok = new StringTokenizer(value, ", ");
		int r = Integer.parseInt(tok.nextToken());
		int g = Integer.parseInt(tok.nextToken());
		int b = Integer.parseInt(tok.nextToken());
		return new Color(r, g, b);
	}

	/**
	 * A toolbar id names its spec under "toolbar.<id>" (e.g. "default", or "loaded.0.3" for a
	 * toolbar loaded into kernel 3); an id without such a key is itself the spec, e.g.
	 * "magic.graphalgorithm" or "loaded.0;builtin.edit".
	 */
	public static String resolve(String toolbarId) {
		return get("toolbar." + toolbarId, toolbarId);
	}

	/**
	 * The tools of a tool set, stored under "toolset.<name>"; null if there is none.
	 */
	public static String lookup(String toolset) {
		return get("toolset." + toolset);
	}

	/**
	 * Sandboxed applet mode (no local plugins, status to the browser). The program as an
	 * application reads it from the setting "restricted".
	 */
	public static boolean isRestricted() {
		return getBoolean("restricted");
	}

	/**
	 * Sets the user's value and writes all user values to the user settings file. If writing
	 * fails the value still holds until the program ends.
	 */
	public static synchronized void put(String key, String value) {
		user.setProperty(key, value);
		File file = userFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			user.store(out, "user settings");
		} catch (IOException e) {
			log.warn("could not write " + file, e);
		}
	}
}
