package app.editor;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts in the current language, read from the resource bundle "messages". A key
 * without a text stands for itself. The language starts as the setting "cinderella.locale".
 */
public class Translations {

	private static final String BUNDLE = "messages";

	private static volatile Locale locale = parseLocale(Settings.get("cinderella.locale", Locale.getDefault().toString()));

	private static volatile ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, locale);

	/**
	 * The display text for a name (of a tool, menu or language), or the name itself.
	 */
	public static String translate(String name) {
		return message(name);
	}

	/**
	 * The text stored under key, or the key itself.
	 */
	public static String message(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The label of a control. */
	public static String getLabel(String key) {
		return message(key);
	}

	/** The tooltip of a control: the message under key + ".tooltip". */
	public static String getTooltip(String key) {
		return message(key + ".tooltip");
	}

	public static Locale getLocale() {
		return locale;
	}

	/**
	 * Reads a locale written as Locale.toString writes it: "de", "de_CH", "de_CH_variant".
	 */
	public static Locale parseLocale(String s) {
		String[] parts = s.split("_", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		} else if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		} else {
			return new Locale(parts[0], parts[1], parts[2]);
		}
	}

	/**
	 * Switches the texts to l; bundles missing for l fall back to the base (English) texts.
	 */
	public static synchronized void setLocale(Locale l) {
		bundle = ResourceBundle.getBundle(BUNDLE, l);
		locale = l;
	}
}
