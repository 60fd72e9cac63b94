package app.editor;

import org.python.core.PyCode;
import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * The "Python" plugin: scripts of a construction whose compiler (kernel.setCompiler) is
 * de.telnetec.parser.PythonCompiler run in Jython. All its scripts share one interpreter, made
 * with the first script, and write into the output of the scripts (the console of OperatorNode2).
 * A script that does not compile is reported there and not compiled.
 */
public class PythonLanguage extends ScriptLanguage {

	private PythonInterpreter interpreter;

	public void prepare() {
	}

	public Evaluable createCompiler(String source, String name) {
		ScriptConsole console = ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole();
		if (interpreter == null) {
			interpreter = new PythonInterpreter();
		}
		try {
			PyCode code = interpreter.compile(source);
			return new PythonScript(interpreter, name, console, code);
		} catch (PyException e) {
			console.printError("Syntax error: " + e);
			return null;
		}
	}

	public String getCompilerClassName() {
		return "de.telnetec.parser.PythonCompiler";
	}

	public String getLanguageName() {
		return "Python";
	}

	public void finish() {
		if (interpreter != null) {
			interpreter.cleanup();
			interpreter = null;
		}
	}
}
