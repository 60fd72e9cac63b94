/*
 * Reads the points A (0, 0), B (4, 2), their midpoint M and one exercise step into a fresh kernel.
 * Each test then checks the step's hint count, the exercise's text and marks, and the script
 * console as the construction changes. Changes made with applyOperation or moveTo reach the steps
 * through the AWT event queue, so settle waits for the queue before each check.
 */
package de.telnetec.geometry.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.ElementFactory;
import app.editor.ExerciseHost;
import app.editor.OperatorNode2;
import app.editor.SceneReader;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.EventQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The exercise steps as the exercise of a construction file runs them. */
class ExerciseStepsTest {

	/**
	 * M is the midpoint (2, 1).
	 */
	static final String POINTS = "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 2.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }\n";

	/**
	 * nanoTime gives each test instance its own kernel.
	 */
	private final ElementFactory kernel = ElementFactory.getKernel("steps" + System.nanoTime());

	@AfterEach
	void dispose() {
		// Stops the exercise, if the read made one, before the kernel goes.
		if (kernel.exercise != null) {
			kernel.exercise.stop();
		}
		kernel.dispose();
	}

	private ExerciseHost read(String steps) {
		SceneReader reader = new SceneReader(kernel, POINTS + steps);
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		return kernel.exercise;
	}

	private PGElement element(String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError(name);
	}

	private String console() {
		// Where the scripts' println output lands.
		return ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().getText();
	}

	/**
	 * invokeAndWait returns only after every event queued before it has run. It must not be called
	 * on the event thread itself.
	 */
	static void settle() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	void aDelayStepWaitsItsSecondsAndShowsWhatRemains() throws Exception {
		// Wait 2.5 s; $s becomes the whole seconds left, 2.
		ExerciseHost exercise = read("exerciseStep { DelayStep(); setWait(2.5); setMessage(\"Go on in $s s.\"); }\n");
		DelayStep wait = (DelayStep) exercise.getStep(0);
		// the whole seconds that remain: 2 of 2.5
		assertEquals("Go on in 2 s.", exercise.getText());
		assertEquals(6, exercise.mode);
		assertFalse(wait.isFinished());
		// it is done one second early
		Thread.sleep(1600);
		exercise.check();
		// A hint count of 2 marks the step as done.
		assertEquals(2, wait.getHintCount());
		assertEquals("", exercise.getText(), "the countdown goes when the wait is over");
	}

	@Test
	void aDelayStepCountsFromItsFirstStartOnly() throws Exception {
		DelayStep wait = new DelayStep("w", 2, "$s");
		assertFalse(wait.isFinished(), "not started");
		wait.start();
		Thread.sleep(1100);
		// A second start keeps the first start time. With the step done one second early, 1.1 s ≥
		// 2 - 1 is enough.
		wait.start();
		assertTrue(wait.isFinished());
		wait.reset();
		assertFalse(wait.isFinished(), "not started after reset");
	}

	@Test
	void aTextHintShowsItsText() {
		ExerciseHost exercise = read("exerciseStep { TextHint(); setText(\"Construct the midpoint of A and B.\"); }\n");
		assertEquals("Construct the midpoint of A and B.", exercise.getText());
		assertEquals("Construct the midpoint of A and B.", exercise.message);
		assertEquals(2, exercise.getStep(0).getHintCount(), "shown is done");
		assertEquals(0, exercise.mode, "a repeatable text");
	}

	@Test
	void anElementHintMarksWhatIsMissingAndIsDoneWhenTheUserConstructsIt() throws Exception {
		ExerciseHost exercise = read("exerciseStep { ElementHint(); setElements(M); setHintText(\"M is missing.\");"
				+ " setSuccessText(\"Well done.\"); }\n");
		ElementHint hint = (ElementHint) exercise.getStep(0);
		PGElement a = element("A"), b = element("B"), m = element("M");
		assertEquals("M is missing.", exercise.getText());
		assertTrue(m.isHighlighted(), "the missing element is marked");
		assertTrue(exercise.isMarked(m));
		assertFalse(hint.accepts(m));
		// The hint turns down the missing M but accepts other elements such as A.
		assertTrue(hint.accepts(a));

		// a midpoint of other points is not M
		kernel.applyOperation(new Mid(), new PGElement[] { a, element("M") }, true);
		settle();
		assertEquals(1, hint.getHintCount());

		// The midpoint of B and A, in reverse order, still counts as M.
		kernel.applyOperation(new Mid(), new PGElement[] { b, a }, true);
		settle();
		assertTrue(m.constructed);
		assertEquals(2, hint.getHintCount());
		assertEquals("Well done.", exercise.getText());
		assertEquals("Well done.", exercise.message);
		assertFalse(m.isHighlighted(), "the mark goes");
	}

	@Test
	void aHiddenMissingElementIsShownWhileItIsMarked() throws Exception {
		PGElement m;
		SceneReader reader = new SceneReader(kernel, POINTS);
		reader.read();
		m = element("M");
		m.visible = false;
		// M is named as a string here; the step shows the hidden M while it is marked and hides it
		// again once it is constructed.
		new SceneReader(kernel, "exerciseStep { ElementHint(); setElements(\"M\"); setHintText(\"M?\"); }").read();
		assertTrue(m.visible);
		assertTrue(m.isHighlighted());
		kernel.applyOperation(new Mid(), new PGElement[] { element("A"), element("B") }, true);
		settle();
		assertFalse(m.visible);
		assertFalse(m.isHighlighted());
	}

	@Test
	void aScriptStepRunsItsHintChecksOnEachChangeAndRunsItsSuccess() throws Exception {
		// Three escaping layers: \\\" in Java becomes \" in the construction text and " in the
		// script. The condition holds once A's text form is no longer [0, 0].
		ExerciseHost exercise = read("exerciseStep { ExerciseScriptStep();"
				+ " setAttribute(\"startScript\", \"println(\\\"Move A.\\\")\");"
				+ " setAttribute(\"conditionScript\", \"(\\\"\\\" + A) <> \\\"[0, 0]\\\"\");"
				+ " setAttribute(\"completionScript\", \"println(\\\"A moved.\\\")\"); }\n");
		ExerciseScriptStep step = (ExerciseScriptStep) exercise.getStep(0);
		assertEquals("Move A.\n", console());
		assertEquals(1, step.getHintCount());
		assertTrue(step.isPassive());

		// a change that keeps A where it is: checked, not done, the hint does not run again
		element("B").moveTo(new Vec(5, 2, 1));
		kernel.scene.rebuild();
		settle();
		assertEquals(1, step.getHintCount());
		assertEquals("Move A.\n", console());

		// A at (1, 0) makes the condition true, so the step is done and its completion script
		// prints.
		element("A").moveTo(new Vec(1, 0, 1));
		kernel.scene.rebuild();
		settle();
		assertEquals(2, step.getHintCount());
		assertEquals("Move A.\nA moved.\n", console());
	}
}
