/*
 * Checks where script output goes and how mistakes are reported. Printing reaches both the console
 * and System.out, clearconsole empties the console, and close shuts a writer held in a script
 * variable. compile returns null for a syntax error and reports the script name and line.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** What scripts print, and how their mistakes are reported. */
class ScriptOutputTest {

	static String run(String script) {
		return ScriptListsTest.run(script);
	}

	@Test
	void printAndPrintlnGoToTheConsoleAndStandardOutput() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// System.out is swapped for a byte buffer and put back in finally, so a failing assertion
		// cannot leave it redirected for later tests.
		System.setOut(new PrintStream(bytes, true));
		try {
			// println() with no argument prints ___, the undefined value.
			assertEquals("a1\n[1, 2]\n___\n", run("print(\"a\"); println(1); println([1,2]); println()"));
		} finally {
			System.setOut(out);
		}
		assertEquals("a1\n[1, 2]\n___\n", bytes.toString());
	}

	@Test
	void clearconsoleEmptiesTheConsole() {
		assertEquals("after\n", run("println(\"before\"); clearconsole(); println(\"after\")"));
	}

	@Test
	void closeClosesAWriter() {
		final boolean[] closed = { false };
		// The overriding close only records the call, so the test can see that close(out) reached
		// the writer.
		StringWriter writer = new StringWriter() {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		OperatorNode2 scripts = new OperatorNode2();
		// Wrapping the writer in an ObjectValue under the name out makes it a variable the script
		// can use.
		scripts.variables.createElement("out", new ObjectValue(writer));
		scripts.compile("close(out); close(1)", "Draw").evaluate();
		assertTrue(closed[0]);
		// close(1) writes the only console line, a wrong-type message.
		assertEquals("Wrong type of argument in close(1)\n", scripts.getConsole().getText());
	}

	@Test
	void aSyntaxErrorIsReportedWithItsLineAndNothingRuns() {
		OperatorNode2 scripts = new OperatorNode2();
		// compile returns null, so nothing can be evaluated; the message names the Draw script and
		// its second line.
		assertEquals(null, scripts.compile("println(1);\nprintln(2 +);", "Draw"));
		assertEquals("Syntax error: Draw:2: Unexpected \")\"\n", scripts.getConsole().getText());
		assertEquals(null, scripts.compile("x = 1 $ 2", "Draw"));
		assertTrue(scripts.getConsole().getText().endsWith("unexpected char: $\n"), scripts.getConsole().getText());
		// A wrong argument count is reported at compile time as well.
		assertEquals(null, scripts.compile("length(1, 2)", "Draw"));
		assertTrue(scripts.getConsole().getText().endsWith("length takes 1 argument\n"), scripts.getConsole().getText());
	}
}
