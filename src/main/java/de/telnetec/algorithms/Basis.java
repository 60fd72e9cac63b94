package de.telnetec.algorithms;

import app.editor.BasisElement;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Selection;

import de.telnetec.geometry.PGElement;

/**
 * A basis of coordinates (BasisElement) from one to four points: a translation basis from its
 * origin, a rotation basis from the origin and the point (1, 0), an affine basis from the origin,
 * (1, 0) and (0, 1), a projective basis from these and (1, 1). type is the number of points. In a
 * construction file: algorithm Basis(O, X, Y) { setName("B"); }
 */
public class Basis extends ConstraintBase implements Definable {

	/** 1 translation, 2 rotation, 3 affine, 4 projective basis. */
	public int type;

	public BasisElement basis;

	@Override
	public void setParents(PGElement[] parents) {
		super.setParents(parents);
		type = parents.length;
	}

	public PGElement[] createElements(ElementFactory factory) {
		basis = new BasisElement(factory);
		basis.operation = this;
		elements = new PGElement[] { basis };
		return elements;
	}

	public void updateGeometry() {
		basis.updateBasis();
	}

	/** One to four points, and nothing else. */
	public boolean isValidFor(Selection s) {
		return s.size() >= 1 && s.size() <= 4 && s.countPoints() == s.size();
	}

	/** 0 when the selection fits, 1 otherwise (select one to four points). */
	public int classify(Selection s) {
		return isValidFor(s) ? 0 : 1;
	}

	public void setupFromTemplate(Selection s) {
		setParents(s.getAllElements());
	}
}
