/*
 * Checks exercises read from construction text. Their steps form a graph of previous and next
 * links and open in turn as earlier steps complete. Open steps add hint text, and the steps
 * survive saving and reopening. Each test gets its own kernel, and dispose stops any running
 * exercise before disposing the kernel. As the assertions use the hint count, 0 means a step still
 * waits, 1 means it is open, 2 means it is done, and 3 means it was closed by a step that
 * completed the exercise. Script conditions are evaluated on the AWT event thread, so settle()
 * must run before results are read.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.actions.Save;
import de.telnetec.geometry.exercises.DelayStep;
import de.telnetec.geometry.exercises.ElementHint;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Exercises from construction files: the step graph, its run, saving and opening. */
class ExerciseHostTest {

	/**
	 * Free points A at (0, 0) and B at (4, 2), and M built from them. The steps name M as their
	 * target element.
	 */
	static final String POINTS = "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 2.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }\n";

	/** A text, then a script step that waits for x > 2 after it, then an element hint after both. */
	static final String CHAIN = POINTS
			+ "exerciseStep { TextHint(); setText(\"Construct M.\"); }\n"
			+ "exerciseStep { ExerciseScriptStep(); setAttribute(\"conditionScript\", \"x > 2\");"
			+ " setAttribute(\"difficulty\", \"1\"); setPreviousSteps(0); }\n"
			+ "exerciseStep { ElementHint(); setElements(M); setHintText(\"M is missing.\"); setSuccessText(\"Done.\");"
			+ " setAttribute(\"difficulty\", \"2\"); setPreviousSteps(0, 1); setCompletesExercise(true); }\n";

	/**
	 * The name carries nanoTime, so no two tests ask getKernel for the same kernel.
	 */
	private final ElementFactory kernel = ElementFactory.getKernel("exercise" + System.nanoTime());

	@AfterEach
	void dispose() {
		// exercise is null when the last file read had no steps, as
		// openingAnotherFileEndsTheExercise shows.
		if (kernel.exercise != null) {
			kernel.exercise.stop();
		}
		kernel.dispose();
	}

	/**
	 * Returns the reader's error messages, so an empty list means the text was read cleanly.
	 */
	static List<String> read(ElementFactory kernel, String text) {
		SceneReader reader = new SceneReader(kernel, text);
		reader.read();
		return reader.errors;
	}

	/** Runs the checks the changes asked for on the event thread. */
	static void settle() throws Exception {
		// invokeAndWait with an empty task returns only after every event queued before it has
		// run. That includes the checks the last change posted.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Compiles the script under the source name "test" and evaluates it at once. The tests use it
	 * to set script variables such as x.
	 */
	static void run(ElementFactory kernel, String script) {
		((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).compile(script, "test").evaluate();
	}

	@Test
	void stepsOfAFileBecomeReadyAsTheirPreviousStepsComplete() throws Exception {
		assertTrue(read(kernel, CHAIN).isEmpty());
		ExerciseHost exercise = kernel.exercise;
		assertTrue(exercise.isRunning());
		assertEquals(3, exercise.size());
		ExerciseStep text = exercise.getStep(0), script = exercise.getStep(1), hint = exercise.getStep(2);
		assertTrue(script.getPreviousStepsCollection().contains(text));
		assertTrue(text.getNextStepsCollection().contains(script));
		// the text is shown, which completes it; the script step opens; the element hint waits
		assertEquals(2, text.getHintCount());
		assertEquals(1, script.getHintCount());
		assertEquals(0, hint.getHintCount());
		assertEquals("Construct M.", exercise.getText());

		// x = 3 makes the condition x > 2 true. The rebuild posts the check, and settle waits for
		// it, so reading hint counts earlier would still see the old state.
		run(kernel, "x = 3");
		kernel.scene.rebuild();
		settle();
		assertEquals(2, script.getHintCount());
		assertEquals(1, hint.getHintCount());
		// The texts of the steps shown so far are joined with a newline, while message holds only
		// the newest hint.
		assertEquals("Construct M.\nM is missing.", exercise.getText());
		assertEquals("M is missing.", exercise.message);
	}

	@Test
	void aStepGivesItsHintOnlyOnceItsDelayIsMet() throws Exception {
		read(kernel, POINTS + "exerciseStep { DelayStep(); setWait(30); }\n"
				+ "exerciseStep { ElementHint(); setElements(M); setHintText(\"M is missing.\");"
				+ " setAttribute(\"delay\", \"1\"); setPreviousSteps(0); }\n");
		ElementHint hint = (ElementHint) kernel.exercise.getStep(1);
		// open at once (difficulty 0), but no hint before the delay step is done
		assertEquals(1, hint.getHintCount());
		assertFalse(hint.givesHint());
		assertFalse(kernel.exercise.getText().contains("M is missing."));
		// Marking the delay step done (hint count 2) by hand replaces waiting 30. check() then
		// lets the element hint add its text.
		kernel.exercise.getStep(0).setHintCount(2);
		kernel.exercise.check();
		assertTrue(kernel.exercise.getText().contains("M is missing."));
	}

	@Test
	void aStepThatCompletesTheExerciseClosesTheOthers() throws Exception {
		// The first step has no previous steps, so it is shown at once and ends the exercise. The
		// delay step and the step after it are then closed (3) without ever running, and only
		// "Go." is shown.
		read(kernel, POINTS + "exerciseStep { TextHint(); setText(\"Go.\"); setCompletesExercise(true); }\n"
				+ "exerciseStep { DelayStep(); setWait(30); }\n"
				+ "exerciseStep { TextHint(); setText(\"Later.\"); setAttribute(\"difficulty\", \"1\"); setPreviousSteps(1); }\n");
		ExerciseHost exercise = kernel.exercise;
		assertFalse(exercise.isRunning());
		assertEquals(2, exercise.getStep(0).getHintCount());
		assertEquals(3, exercise.getStep(1).getHintCount());
		assertEquals(3, exercise.getStep(2).getHintCount());
		assertEquals("Go.", exercise.getText());
	}

	@Test
	void savingAndOpeningKeepsTheStepsTheirSettingsAndLinks(@TempDir Path dir) throws Exception {
		// The extra delay step links back to step 0 and has a message with escaped quotes, so
		// saving must write quotes and links in a form the reader accepts again.
		read(kernel, CHAIN + "exerciseStep { DelayStep(); setWait(12); setMessage(\"Wait $s s, \\\"please\\\".\");"
				+ " setX(40); setY(70); setNextSteps(0); }\n");
		File file = dir.resolve("exercise.txt").toFile();
		Save.write(kernel, file);
		String saved = new String(Files.readAllBytes(file.toPath()));
		// The target element is written by its quoted name.
		assertTrue(saved.contains("setElements(\"M\");"), saved);
		assertFalse(saved.contains("getSelection"), "a button is not written: " + saved);

		// A second kernel reads the saved file. Saving that kernel must give the same text, so the
		// round trip keeps everything, down to the order.
		ElementFactory other = ElementFactory.getKernel("exercise-open" + System.nanoTime());
		try {
			List<String> errors = SceneReader.load(other, file);
			assertTrue(errors.isEmpty(), errors.toString());
			ExerciseHost exercise = other.exercise;
			assertEquals(4, exercise.size());
			DelayStep wait = (DelayStep) exercise.getStep(3);
			assertEquals(12.0, AttributeAccessor.readAttribute(wait, "wait"));
			assertEquals("Wait $s s, \"please\".", AttributeAccessor.readAttribute(wait, "message"));
			assertTrue(wait.getNextStepsCollection().contains(exercise.getStep(0)));
			assertTrue(exercise.getStep(2).getPreviousStepsCollection().contains(exercise.getStep(1)));
			// The setCompletesExercise(true) setting reads back as the attribute completed.
			assertEquals(Boolean.TRUE, AttributeAccessor.readAttribute(exercise.getStep(2), "completed"));
			assertEquals("M is missing.", AttributeAccessor.readAttribute(exercise.getStep(2), "hintText"));
			assertEquals("x > 2", AttributeAccessor.readAttribute(exercise.getStep(1), "conditionScript"));
			assertEquals(saved, SceneReaderTest.saved(other));
		} finally {
			other.exercise.stop();
			other.dispose();
		}
	}

	@Test
	void openingAnotherFileEndsTheExercise(@TempDir Path dir) throws Exception {
		read(kernel, CHAIN);
		ExerciseHost old = kernel.exercise;
		File file = dir.resolve("plain.txt").toFile();
		Files.write(file.toPath(), POINTS.getBytes());
		// Loading a file without steps stops the old exercise and leaves the kernel with none.
		SceneReader.load(kernel, file);
		assertFalse(old.isRunning());
		assertNull(kernel.exercise);
	}

	@Test
	void aStepOfAnUnknownClassIsReportedAndSkipped() {
		// An unknown step class drops its whole step, while an unknown setter is reported but the
		// rest of its step is kept. That gives two errors and one step.
		List<String> errors = read(kernel, POINTS + "exerciseStep { NoSuchStep(); setX(3); }\n"
				+ "exerciseStep { TextHint(); setText(\"Still read.\"); setNoSuchThing(1); }\n");
		assertEquals(2, errors.size(), errors.toString());
		assertTrue(errors.get(0).contains("NoSuchStep"), errors.toString());
		assertTrue(errors.get(1).contains("setNoSuchThing"), errors.toString());
		assertEquals(1, kernel.exercise.size());
		assertEquals("Still read.", kernel.exercise.getText());
	}

	@Test
	void aStepThatFailsStaysOpenAndTheOthersGoOn() throws Exception {
		// The condition "(((" fails to compile. Its step stays open at 1 with the error on the
		// console, while the text step after it still completes.
		read(kernel, POINTS + "exerciseStep { ExerciseScriptStep(); setAttribute(\"conditionScript\", \"(((\"); }\n"
				+ "exerciseStep { TextHint(); setText(\"Go on.\"); }\n");
		assertEquals(1, kernel.exercise.getStep(0).getHintCount());
		assertEquals(2, kernel.exercise.getStep(1).getHintCount());
		String console = ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().getText();
		assertTrue(console.contains("Syntax error"), console);
	}
}
