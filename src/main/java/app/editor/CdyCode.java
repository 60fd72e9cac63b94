package app.editor;

/**
 * A script in the CDY language, kept with the language plugin that made it.
 */
public class CdyCode implements Evaluable {

	public final ScriptLanguage language;

	public final String source;

	public CdyCode(ScriptLanguage language, String source) {
		this.language = language;
		this.source = source;
	}

	/** Valid while its language is loaded. */
	public boolean isValid() {
		return language.kernel != null;
	}

	public Expression evaluate() {
		return UndefinedValue.INSTANCE;
	}
}
