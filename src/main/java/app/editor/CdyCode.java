package app.editor;

/**
 * A script in the construction script language, kept with the language plugin that made it: the
 * commands of a construction file (kernel.name(args); and object blocks), which SceneReader carries
 * out on the kernel when the script runs. A command that cannot be carried out is reported to the
 * script output.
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
		SceneReader reader = new SceneReader(language.kernel, source);
		reader.read();
		OperatorNode2 scripts = (OperatorNode2) language.kernel.getPlugin(OperatorNode2.NAME);
		for (String error : reader.errors) {
			scripts.getConsole().printError(error);
		}
		return UndefinedValue.INSTANCE;
	}
}
