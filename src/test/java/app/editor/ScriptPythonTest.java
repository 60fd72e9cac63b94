/*
 * Runs Python scripts of a construction. run builds a Draw script whose compiler is
 * PythonCompiler, appends each given line, reads the scene and returns the console text, disposing
 * the kernel. The tests use Python 2 print statements. They check that a syntax error stops the
 * whole script and that two scripts of one kernel share their variables.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Python scripts of a construction, run by Jython through the Python plugin. */
class ScriptPythonTest {

	static String run(String name, String... lines) {
		ElementFactory kernel = ElementFactory.getKernel(name);
		StringBuilder file = new StringBuilder("kernel.newScript(\"Draw\",\"\"); kernel.setCompiler(\"de.telnetec.parser.PythonCompiler\");");
		for (String line : lines) {
			// Each line is appended by its own call; a line must not contain a double quote, which
			// would end the literal in the scene text.
			file.append(" kernel.appendScript(\"").append(line).append("\");");
		}
		new SceneReader(kernel, file + " kernel.endScript();").read();
		// The console is read before dispose.
		String out = ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().getText();
		kernel.dispose();
		return out;
	}

	@Test
	void aPythonScriptPrintsAndComputesIntoTheOutput() {
		assertEquals("python 42 [1, 4, 9]\n",
				run("python", "squares = [n * n for n in range(1, 4)]", "print 'python', 6 * 7, squares"));
	}

	@Test
	void aSyntaxErrorIsReportedAndNothingRuns() {
		// The valid first line never prints, because the script fails to compile as a whole before
		// any of it runs.
		String out = run("pythonerror", "print 'never'", "def (:");
		assertTrue(out.startsWith("Syntax error: "), out);
		assertFalse(out.contains("never"), out);
	}

	@Test
	void theScriptsOfAConstructionShareTheirVariables() {
		ElementFactory kernel = ElementFactory.getKernel("pythonshared");
		new SceneReader(kernel, "kernel.newScript(\"Draw\",\"\"); kernel.setCompiler(\"de.telnetec.parser.PythonCompiler\");"
				+ " kernel.appendScript(\"x = 5\"); kernel.endScript();"
				+ " kernel.newScript(\"Draw\",\"\"); kernel.setCompiler(\"de.telnetec.parser.PythonCompiler\");"
				+ " kernel.appendScript(\"print x * 2\"); kernel.endScript();").read();
		// x, set by the first script, is visible to the second, which prints 5 × 2 = 10.
		assertEquals("10\n", ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().getText());
		kernel.dispose();
	}
}
