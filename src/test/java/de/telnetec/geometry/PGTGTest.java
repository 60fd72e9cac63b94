package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.AttributeAccessor;
import app.editor.ElementFactory;
import app.editor.PointNode;
import app.editor.SceneReader;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.Vec;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The transformation-group generator (PGTG): its parameters, the pattern it expands from its
 * generators, and the orbits a click on it draws for the selected elements.
 */
class PGTGTest {

	private final ElementFactory kernel = ElementFactory.getKernel("PGTGTest" + System.nanoTime());

	/** The element of that name made last. */
	private PGElement el(String name) {
		PGElement found = null;
		for (PGElement e : kernel.scene.elementList) {
			found = name.equals(e.name) ? e : found;
		}
		return found;
	}

	/** Two translations, by (2, 0) and (0, 3), generating tg. */
	private PGTG generator(int iterations, int relayout) {
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"S\"); setPosition(0, 0, 1); }\n"
				+ "algorithm FreePoint() { setName(\"U\"); setPosition(2, 0, 1); }\n"
				+ "algorithm FreePoint() { setName(\"V\"); setPosition(0, 3, 1); }\n"
				+ "algorithm TrTranslationPP(S, U) { setName(\"u\"); }\n"
				+ "algorithm TrTranslationPP(S, V) { setName(\"v\"); }\n"
				+ "algorithm TransformationGroup(u, v) { setName(\"tg\"); setProperty(\"iterations\", " + iterations + "); setProperty(\"relayout\", " + relayout + "); }\n"
				+ "algorithm FreePoint() { setName(\"Z\"); setPosition(1, 1, 1); }\n").read();
		return (PGTG) el("tg");
	}

	@Test
	void parametersAreAttributes() {
		PGTG tg = generator(2, 0);
		assertEquals(2, tg.getIterations());
		assertEquals(Boolean.FALSE, AttributeAccessor.readAttribute(tg, "relayout"));
		assertTrue(AttributeAccessor.loadAttribute(tg, "maxElements", "10"));
		assertEquals(10, AttributeAccessor.readAttribute(tg, "maxElements"));
		assertTrue(tg.getPattern().length() > 0);
	}

	@Test
	void thePatternGrowsWordByWord() {
		// the words before the last round: one round gives the generators alone
		assertEquals("[0m][1m]", generator(1, 0).getPattern());
		// two rounds: each generator followed by the bracketed generators
		PGTG tg = generator(2, 0);
		assertEquals("[0m[0m]<1m>][1m[0m]<1m>]", tg.getPattern());
		assertEquals(6, tg.countOperators());
		// relayout drops the word 10 that leads where 01 does
		assertEquals("[0m[0m]<1m>][1m<1m>]", generator(2, 1).getPattern());
		// brackets closed right after another closing bracket are rewritten as angle brackets
		assertEquals("[0<1>]", tg.replaceBrackets("[0[1]]"));
	}

	@Test
	void aClickDrawsTheOrbitsOfTheSelectedElements() {
		PGTG tg = generator(2, 0);
		kernel.selectionManager.setSelected(el("Z"), true);
		assertTrue(tg.transformAll(0, 0));
		PGMElement orbit = (PGMElement) kernel.scene.elementList.lastElement();
		assertTrue(orbit.operation instanceof MTransform);
		assertEquals("Z", orbit.getLabel(null));
		// each copy is Z moved by a sum of the generators' vectors
		Set<String> places = new HashSet<String>();
		for (int i = 0; i < orbit.size(); i++) {
			orbit.load(i);
			Vec p = new Vec(((PointNode) orbit.getElement()).vector).normalizeThird();
			double dx = p.re0 - 1, dy = p.re1 - 1;
			assertEquals(0, Math.IEEEremainder(dx, 2), 1e-9);
			assertEquals(0, Math.IEEEremainder(dy, 3), 1e-9);
			places.add(Math.round(dx) + "," + Math.round(dy));
		}
		assertEquals(tg.countOperators(), orbit.size());
		assertTrue(places.contains("2,0") && places.contains("0,3") && places.contains("2,3"));
		// the orbit follows the generators
		el("U").moveTo(new Vec(4, 0, 1));
		kernel.scene.rebuild();
		orbit.load(0);
		Vec p = new Vec(((PointNode) orbit.getElement()).vector).normalizeThird();
		assertEquals(0, Math.IEEEremainder(p.re0 - 1, 4), 1e-9);
		// one image alone: Z under the last word, [1 [0] <1>], which is v twice
		new SceneReader(kernel, "algorithm ExtractTransform(tg, Z) { setName(\"Z1\"); }\n").read();
		p = new Vec(((PointNode) el("Z1")).vector).normalizeThird();
		assertEquals(1, p.re0, 1e-9);
		assertEquals(7, p.re1, 1e-9);
	}
}
