package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;

/**
 * One image of an element (parent 1) under a transformation-group generator (parent 0, a PGTG):
 * the image under the last word of the generator's pattern, written by an inner Transform
 * (getTransform) as the pattern runs (PGTG.runPattern). In a file:
 * algorithm ExtractTransform(tg, A) { setName("A1"); }
 */
public class ExtractTransform extends ConstraintBase {

	private final Transform transform = new Transform();

	public Transform getTransform() {
		return transform;
	}

	public PGElement[] createElements(ElementFactory factory) {
		PGTG tg = (PGTG) parents[0];
		transform.setParents(new PGElement[] { tg.target, parents[1] });
		transform.setKernel(factory);
		transform.initialize();
		elements = new PGElement[] { transform.getOutputs()[0] };
		elements[0].operation = this;
		return elements;
	}

	public void updateGeometry() {
		((PGTG) parents[0]).runPattern(parents[1], elements[0], ((PGTG) parents[0]).pattern);
	}
}
