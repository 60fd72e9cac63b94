package app.editor;

/**
 * A plugin for another script language: loading prepares it, unloading finishes it, and it
 * compiles through createCompiler under its compiler class name.
 */
public abstract class ScriptLanguage implements Plugin {

	protected ElementFactory kernel;

	public abstract void prepare();

	public abstract void finish();

	public abstract Evaluable createCompiler(String source, String name);

	public abstract String getCompilerClassName();

	public abstract String getLanguageName();

	public void load(ElementFactory kernel) {
		this.kernel = kernel;
		prepare();
	}

	public void unload() {
		finish();
	}

	public String getName() {
		return getCompilerClassName();
	}

	public Evaluable compile(String source, String name) {
		return createCompiler(source, name);
	}
}
