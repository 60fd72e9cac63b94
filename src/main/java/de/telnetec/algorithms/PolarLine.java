package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Line;
import app.editor.Selection;
import app.editor.Vector2Cache;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Output is one ElementReference, the pole: the adjoint of the parent circle's matrix times
 * parent[0]'s line vector.
 */
public class PolarLine extends ConstraintBase implements Definable {
	public Vec pointVec;
	public Vector2Cache line, lineCopy = new Vector2Cache();
	public Vec result;

	public void updateGeometry() {
		// Works on the adjoint of the circle's matrix, taken on each update. The result carries
		// the flags of both inputs.
		Circle.adjoint(line, lineCopy);
		result.mulMatrixVec(lineCopy, pointVec).status = line.state | pointVec.status;
	}

	/**
	 * parent[0] must be a Line and parent[1] a Circle. On failure the fields keep their earlier
	 * values.
	 */
	@Override
	public void setParents(PGElement parents[]) {
		super.setParents(parents);
		try {
			pointVec = ((Line) this.parents[0]).vector;
			line = ((Circle) this.parents[1]).matrix;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(ElementFactory factory) {
		elements = new PGElement[] { new ElementReference(factory) };
		elements[0].operation = this;
		result = ((ElementReference) elements[0]).vector;
		return elements;
	}

	/**
	 * First match wins, so more than one line gives 0 even if more than one circle is also
	 * selected.
	 */
	public int classify(Selection s) {
		if (s.countLines() > 1)
			return 0;
		if (s.countCircles() > 1)
			return 1;
		if (s.countLines() == 1 && s.countCircles() == 0)
			return 2;
		if (s.countLines() == 0 && s.countCircles() == 1)
			return 3;
		return 4;
	}

	public void setupFromTemplate(Selection selection) {
		setParents(new PGElement[] { selection.getLineAt(0),
				selection.getCircleAt(0) });
	}

	/**
	 * Accepts exactly one line and one circle.
	 */
	public boolean isValidFor(Selection s) {
		return s.countLines() == 1 && s.countCircles() == 1;
	}

}
