package app.editor;

/**
 * Text helpers for writing script text.
 */
public class TextUtil {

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
}
