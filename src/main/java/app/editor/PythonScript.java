/*
 * Runs a compiled Jython script in a given interpreter. The interpreter's standard and error
 * output both go to the script console. Exceptions thrown while the script runs are printed, not
 * propagated. Every evaluation returns the same placeholder string.
 */
package app.editor;

import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

public class PythonScript implements Evaluable {

    private PythonInterpreter interpreter;

    private PyCode script;

    private String scriptName;

    private ScriptConsole console;

    public PythonScript(PythonInterpreter i, String name,
            ScriptConsole console, PyCode code) {
        this.interpreter = i;
        this.script = code;
        // This redirects output on the shared interpreter object, so it affects anything else that
        // uses the same interpreter.
        interpreter.setOut(console.output);
        interpreter.setErr(console.output);
        this.scriptName = name;
        this.console = console;

    }

    public Expression evaluate() {
        try {
            interpreter.exec(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new StringValue("<Jython>");
    }

    /**
     * Valid only when compiled code was supplied.
     */
    public boolean isValid() {
        return script != null;
    }

}
