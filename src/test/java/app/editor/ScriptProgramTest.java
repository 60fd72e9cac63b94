/*
 * Checks scripts stored in construction files. Each test gets a named kernel and reads scene text
 * through SceneReader, which compiles and runs the scripts in that text. It then inspects the
 * console of the kernel's OperatorNode2 or the kernel's own state. The scripts cover updates,
 * moving elements, document attributes, the animation and another compiler.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Scripts in construction files, run by ScriptAssignments on their events. */
class ScriptProgramTest {

	static ScriptConsole console(ElementFactory kernel) {
		// The console belongs to the kernel's OperatorNode2 plugin, which is looked up by its
		// NAME.
		return ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole();
	}

	@Test
	void aFileScriptRunsOnLoadAndOnEachUpdate() {
		ElementFactory kernel = ElementFactory.getKernel("scripts");
		new SceneReader(kernel, "kernel.setScript(\"n = 0;§println(n)\");"
				+ " kernel.newScript(\"Draw\",\"\"); kernel.appendScript(\"n = n + 1;\"); kernel.appendScript(\"println(pairs([1,n]))\"); kernel.endScript();"
				+ " kernel.newScript(\"customActionScripts\",\"\"); kernel.appendScript(\"println(99)\"); kernel.endScript();").read();
		// The set script runs before Draw on each run and resets n to 0, so Draw always sees n = 1
		// and prints [[1, 1]]; the action script that prints 99 does not run here.
		assertEquals("0\n0\n[[1, 1]]\n0\n[[1, 1]]\n", console(kernel).getText());
		console(kernel).setText("");
		// After the console is cleared, this update prints the same pair again: 0, then [[1, 1]].
		kernel.getAssignments().execute(2);
		assertEquals("0\n[[1, 1]]\n", console(kernel).getText());
		kernel.dispose();
	}

	@Test
	void assigningToAnElementMovesItAndWhatIsBuiltOnIt() {
		ElementFactory kernel = ElementFactory.getKernel("elements");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }"
				+ " kernel.setScript(\"println(M); A = [2, 2]; println(M)\");").read();
		// M is the midpoint of A and B: [2, 0] at first, and [3, 1] once A moves to [2, 2].
		assertEquals("[2, 0]\n[3, 1]\n", console(kernel).getText());
		kernel.dispose();
	}

	@Test
	void aScriptWithASyntaxErrorIsReportedAndTheOthersRun() {
		ElementFactory kernel = ElementFactory.getKernel("broken");
		new SceneReader(kernel, "kernel.setScript(\"println(1 +)\"); kernel.setScript(\"println(2)\");").read();
		// The broken script is reported with its script name and line, and the second script still
		// runs and prints 2.
		assertEquals("Syntax error: Draw:1: Unexpected \")\"\n2\n", console(kernel).getText());
		kernel.dispose();
	}

	@Test
	void theDocumentRootAndItsAttributes() {
		ElementFactory kernel = ElementFactory.getKernel("document");
		kernel.palette.setBackground(new Color(10, 20, 30));
		new SceneReader(kernel, "kernel.setScript(\"println(getattribute(document(), \\\"background\\\"))\");").read();
		// The palette colour set before reading comes back as an RGB list with no spaces.
		assertEquals("[10,20,30]\n", console(kernel).getText());
		kernel.dispose();
	}

	@Test
	void theSpeedTheFileSetIsReadByName() {
		ElementFactory kernel = ElementFactory.getKernel("speed");
		new SceneReader(kernel, "kernel.setSpeed(1.5); kernel.setScript(\"println(getattribute(document(), \\\"speed\\\"))\");").read();
		assertEquals("1.5\n", console(kernel).getText());
		kernel.dispose();
	}

	@Test
	void stopanimationStopsTheAnimation() {
		ElementFactory kernel = ElementFactory.getKernel("animation");
		kernel.ticker.animationState.setValue(1);
		new SceneReader(kernel, "kernel.setScript(\"stopanimation()\");").read();
		// The animation state goes from 1 before reading to 2 after stopanimation has run.
		assertEquals(2, kernel.ticker.animationState.value);
		kernel.dispose();
	}

	@Test
	void aConstructionScriptCarriesOutItsCommands() {
		ElementFactory kernel = ElementFactory.getKernel("construction.script");
		// setCompiler names another compiler class, so this script's text is made of kernel calls.
		// The valid colour call takes effect, and the unknown frobnicate call is reported on the
		// console.
		new SceneReader(kernel, "kernel.newScript(\"Draw\",\"\"); kernel.setCompiler(\"de.telnetec.parser.CdyCompiler\");"
				+ " kernel.appendScript(\"kernel.setBackgroundColor(1,2,3); kernel.frobnicate(1);\"); kernel.endScript();").read();
		assertEquals(new Color(1, 2, 3), kernel.palette.getBackground());
		assertTrue(console(kernel).getText().contains("frobnicate"), console(kernel).getText());
		kernel.dispose();
	}
}
