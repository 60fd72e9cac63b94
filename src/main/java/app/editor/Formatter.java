package app.editor;

/**
 * Builds the location prefix of parse error messages, e.g. "Draw:12: " (the script's name) or "line 12: ".
 */
public class Formatter {

	/**
	 * A null source or a line below 1 (not known) is left out; without both the prefix is empty.
	 */
	public static String formatLocation(String source, int line) {
		StringBuffer buf = new StringBuffer();
		if (source != null) {
			buf.append(source).append(":");
		}
		if (line > 0) {
			if (source == null) {
				buf.append("line ");
			}
			buf.append(line).append(":");
		}
		if (buf.length() > 0) {
			buf.append(" ");
		}
		return buf.toString();
	}
}
