/*
 * Builds A (1, 2), B (4, 6), their distance d and an editable text t whose source holds @-markup.
 * Each test then compares the shown text, the edit text and the text's parents, before and after
 * the construction changes.
 */
package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.ElementFactory;
import app.editor.SceneReader;
import app.editor.Text;
import de.telnetec.math.Vec;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Inline values in texts: TextHelper's markup in a text of a construction file. */
class TextHelperTest {

	/**
	 * Fixed kernel name, so close disposes it after each test.
	 */
	private final ElementFactory kernel = ElementFactory.getKernel("texthelper");

	@AfterEach
	void close() {
		kernel.dispose();
	}

	/** A construction with the points A (1, 2) and B (4, 6), their distance d and the text t. */
	private Text text(String source) {
		// Backslashes are doubled before quotes are escaped; the other order would double the
		// backslashes added for the quotes.
		SceneReader reader = new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(1.0, 2.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 6.0, 1.0); }"
				+ " algorithm Distance(A, B) { setName(\"d\"); }"
				+ " algorithm EditableText() { setName(\"t\"); setText(\"" + source.replace("\\", "\\\\").replace("\"", "\\\"") + "\"); }");
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		return (Text) kernel.scene.elementList.find("t");
	}

	private String shown(Text t) {
		return t.formatWith(kernel.evalContext);
	}

	@Test
	void inlineValuesAreComputedWhenTheTextIsShown() {
		Text t = text("@$A @#A at @%A, |AB| = @%d, @{1+2*3}, @@d; @alpha b@. @Iota");
		// Traced: |AB| = sqrt(3² + 4²) = 5, and 1 + 2 × 3 = 7.
		assertEquals("A A at [1, 2], |AB| = 5, 7, 5; \u03b1b@ \u0399", shown(t));

		kernel.scene.elementList.find("A").moveTo(new Vec(1, 3, 1));
		// The rebuild recomputes d: from (1, 3) to (4, 6) it is sqrt(18) ≈ 4.24.
		kernel.scene.rebuild();
		kernel.scene.elementList.find("A").name = "P";
		// @$ keeps the name the text was read with; @# and the values follow the construction
		assertEquals("A P at [1, 3], |AB| = 4.24, 7, 4.24; \u03b1b@ \u0399", shown(t));
		assertEquals("@$P @#P at @%P, |AB| = @%d, @{1 + 2 * 3}, @@d; @alpha b@. @Iota", t.getEditText());
	}

	@Test
	void theTextDependsOnTheElementsItReadsButNotOnTheNamesItCopies() {
		Text t = text("@$A and @%d");
		// @$A copies a name, so only d is a parent.
		assertEquals(Arrays.asList(kernel.scene.elementList.find("d")), Arrays.asList(t.getParents()));
		t.setText("@#A and @@B and @\"B\"");
		List<PGElement> parents = Arrays.asList(t.getParents());
		// @#A makes A a parent; @@B shows B's value [4, 6] without adding B.
		assertTrue(parents.contains(kernel.scene.elementList.find("A")) && parents.size() == 1, parents.toString());
		assertEquals("A and [4, 6] and @\"B\"", shown(t));
	}

	@Test
	void brokenPartsShowBetweenQuestionMarks() {
		Text t = text("@%Q, @{1+}, @\"B, @unknown @");
		assertEquals("@%?Q?, @{?{1+}?, @\"B, @unknown @?", shown(t));
		assertTrue(t.helper.textPartCount > 0);
		// The unknown name Q comes back quoted in the edit text.
		assertEquals("@%\"Q\", @{1+}, @\"B, @unknown @", t.getEditText());
	}
}
