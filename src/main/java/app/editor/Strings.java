package app.editor;

/**
 * Text helpers for writing script text.
 */
public class Strings {

	/**
	 * Puts s in double quotes as a script string literal; a backslash or double quote inside is
	 * escaped with a backslash. For example, say "hi" becomes "say \"hi\"".
	 */
	public static String quote(String s) {
		StringBuffer buf = new StringBuffer(s.length() + 2);
		buf.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				buf.append('\\');
			}
			buf.append(c);
		}
		buf.append('"');
		return buf.toString();
	}

	/**
	 * The text with each backslash or double quote escaped by a backslash, as quote writes it
	 * between the quotes.
	 */
	public static String escape(String s) {
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				buf.append('\\');
			}
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Undoes escape: a backslash is dropped and the character after it kept as it is.
	 */
	public static String unescape(String s) {
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
			}
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * An element name as a file or script gives it, made plain: surrounding blanks are trimmed and
	 * a quoted name is unquoted and unescaped. null stays null.
	 */
	public static String cleanName(String name) {
		if (name == null) {
			return null;
		}
		String n = name.trim();
		if (n.length() >= 2 && n.charAt(0) == '"' && n.charAt(n.length() - 1) == '"') {
			n = unescape(n.substring(1, n.length() - 1));
		}
		return n;
	}

	/**
	 * s with every occurrence of what replaced by with.
	 */
	public static String replace(String s, String what, String with) {
		return s.replace(what, with);
	}
}
