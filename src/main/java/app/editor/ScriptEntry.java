package app.editor;

/**
 * One script of a construction: its section (e.g. "Draw", "customActionScripts"), title, compiler
 * and source, compiled once.
 */
public class ScriptEntry {

	public final String source;

	public final String title;

	public final String section;

	public final String compiler;

	public Evaluable code;

	public ScriptEntry(String source, String title, String section, String compiler) {
		this.source = source;
		this.title = title;
		this.section = section;
		this.compiler = compiler;
	}

	/** The title, or the source when the script has none. */
	public String getIdentifier() {
		return title != null ? title : source;
	}
}
