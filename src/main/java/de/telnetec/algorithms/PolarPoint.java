/*
 * Produces a Line whose vector is the parent circle's matrix times the parent point's vector,
 * recomputed on each update with the status flags of both inputs combined. setParents expects the
 * point at index 0 and the circle at 1, the order setupFromTemplate supplies. createElements must
 * run before updateGeometry to set result.
 */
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

public class PolarPoint extends ConstraintBase implements Definable {
	public Vec pointVec;
	public Vector2Cache polarLine;
	public Vec result;

	public void updateGeometry() {
		// result is the output Line's own vector, so writing it moves the line.
		result.mulMatrixVec(polarLine, pointVec).status = polarLine.state | pointVec.status;
	}

	@Override
	public void setParents(PGElement parents[]) {
		super.setParents(parents);
		try {
			pointVec = ((ElementReference) this.parents[0]).vector;
			polarLine = ((Circle) this.parents[1]).matrix;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(ElementFactory factory) {
		elements = new PGElement[] { new Line(factory) };

		elements[0].operation = this;

		result = ((Line) elements[0]).vector;

		return elements;
	}

	public int classify(Selection s) {
		// First match wins: two points give 0 whatever else is selected, and one point with one
		// circle falls through to 4.
		if (s.countPoints() > 1)
			return 0;
		if (s.countCircles() > 1)
			return 1;
		if (s.countPoints() == 1 && s.countCircles() == 0)
			return 2;
		if (s.countPoints() == 0 && s.countCircles() == 1)
			return 3;
		return 4;
	}

	public void setupFromTemplate(Selection selection) {
		setParents(new PGElement[] { selection.getPoint(0),
				selection.getCircleAt(0) });
	}

	public boolean isValidFor(Selection s) {
		return s.countPoints() == 1 && s.countCircles() == 1;
	}
}
