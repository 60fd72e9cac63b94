package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Selection;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

import java.io.PrintWriter;

/**
 * The orbit of an element (parent 1) under a transformation-group generator (parent 0, a PGTG):
 * a multiple element (PGMElement) holding the element's image under each word of the generator's
 * pattern. The orbit keeps the pattern's parameters it was made with (iterations, maxElements,
 * relayout, enforcePositive, alternateEncoding); its inner Transform (getTransform) writes each
 * image. A click on the generator makes one for each selected element; in a file:
 * algorithm MTransform(tg, A) { setName("orbitA"); }
 */
public class MTransform extends ConstraintBase implements Definable {

	private final Transform transform = new Transform();

	/** How many images the pattern makes (its 'm' and 'n' marks). */
	public int operatorCount;

	public int iterations = 100, maxElements = 300;

	public boolean relayout = true, enforcePositive = true, alternateEncoding;

	public PGMElement orbit;

	public Transform getTransform() {
		return transform;
	}

	public void setOperatorCount(int n) {
		operatorCount = n;
	}

	public void setIterations(int n) {
		iterations = n;
	}

	public void setMaxElements(int n) {
		maxElements = n;
	}

	public void setRelayout(boolean b) {
		relayout = b;
	}

	public void setEnforcePositive(boolean b) {
		enforcePositive = b;
	}

	public void setAlternateEncoding(boolean b) {
		alternateEncoding = b;
	}

	/**
	 * The images are written by an inner Transform into an element of the source's kind. The
	 * orbit starts with the generator's parameters (a file's properties set its own after).
	 */
	public PGElement[] createElements(ElementFactory factory) {
		PGTG tg = (PGTG) parents[0];
		setIterations(tg.iterations);
		setMaxElements(tg.maxElements);
		setRelayout(tg.relayout);
		setEnforcePositive(tg.enforcePositive);
		setAlternateEncoding(tg.alternateEncoding);
		transform.setParents(new PGElement[] { tg.target, parents[1] });
		transform.setKernel(factory);
		transform.initialize();
		orbit = new PGMElement(factory, transform.getOutputs()[0]);
		orbit.operation = this;
		elements = new PGElement[] { orbit };
		return elements;
	}

	/** Runs the generator's pattern, built with the orbit's parameters, on the element. */
	public void updateGeometry() {
		PGTG tg = (PGTG) parents[0];
		int[] kept = { tg.iterations, tg.maxElements };
		boolean[] flags = { tg.relayout, tg.enforcePositive, tg.alternateEncoding };
		tg.iterations = iterations;
		tg.maxElements = maxElements;
		tg.relayout = relayout;
		tg.enforcePositive = enforcePositive;
		tg.alternateEncoding = alternateEncoding;
		tg.update();
		tg.runMPattern(parents[1], orbit, tg.pattern);
		tg.iterations = kept[0];
		tg.maxElements = kept[1];
		tg.relayout = flags[0];
		tg.enforcePositive = flags[1];
		tg.alternateEncoding = flags[2];
		tg.update();
	}

	/** A generator first, then an element its group's transformations can map. */
	public boolean isValidFor(Selection s) {
		return s.size() == 2 && s.get(0) instanceof PGTG && ((PGTG) s.get(0)).target != null
				&& ((PGTG) s.get(0)).target.acceptsSource(s.get(1));
	}

	/** 1 while no generator is chosen, 2 while the element is missing, 0 when complete. */
	public int classify(Selection s) {
		if (s.size() == 0 || !(s.get(0) instanceof PGTG)) {
			return 1;
		}
		return s.size() < 2 ? 2 : 0;
	}

	public void setupFromTemplate(Selection s) {
		setParents(new PGElement[] { s.get(0), s.get(1) });
	}

	public void setValue(String name, de.telnetec.math.Complex value) {
		int n = (int) value.re;
		if (name.equals("iterations")) {
			iterations = n;
		} else if (name.equals("maxElements")) {
			maxElements = n;
		} else if (name.equals("relayout")) {
			relayout = n != 0;
		} else if (name.equals("enforcePositive")) {
			enforcePositive = n != 0;
		} else if (name.equals("alternateEncoding")) {
			alternateEncoding = n != 0;
		} else {
			super.setValue(name, value);
		}
	}

	public void write(PrintWriter pw, PGElement el) {
		writeProperty(pw, el, "iterations", iterations);
		writeProperty(pw, el, "maxElements", maxElements);
		writeProperty(pw, el, "relayout", relayout ? 1 : 0);
		writeProperty(pw, el, "enforcePositive", enforcePositive ? 1 : 0);
		writeProperty(pw, el, "alternateEncoding", alternateEncoding ? 1 : 0);
	}
}
