package app.editor;

/**
 * The base operators of the script language, loaded as the kernel's script compiler plugin. Its
 * name is the compiler name that ElementFactory.setScript passes.
 */
public class OperatorNode2 implements Plugin {

	protected ElementFactory kernel;

	public void load(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void unload() {
		kernel = null;
	}

	public String getName() {
		return "de.telnetec.geometry.formula.CindyScriptCompiler";
	}

	/** The script language's compiler comes with issue [E]; until then no script compiles. */
	public Evaluable compile(String source, String name) {
		return null;
	}
}
