/*
 * Computes one point from the vertices of a single selected polygon. Each vertex vector is passed
 * through normalizeThird and the results are summed into the output point's vector; the sum is not
 * divided by the vertex count here.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PolygonElement;
import app.editor.Selection;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PolygonCenter extends ConstraintBase implements Definable {
	public Vector points;
	public Vec center;
	public Vec pointVec = new Vec();

	public void updateGeometry() {
		// Reset first, because center is the output's own vector and would otherwise accumulate
		// across updates; an empty polygon leaves it at zero.
		center.setReal3(0, 0, 0);
		for (int i = 0; i < points.size(); i++) {
			pointVec.set(((ElementReference) points.elementAt(i)).vector).normalizeThird();
			center.add(pointVec);
		}
	}

	@Override
	public void setParents(PGElement parents[]) {
		super.setParents(parents);
		// Aliases the polygon's own list, so vertices added to it later are read on the next
		// update.
		points = ((PolygonElement) this.parents[0]).points;
	}

	public void setupFromTemplate(Selection selection) {
		setParents(new PGElement[] { selection.getPolygonAt(0) });
	}

	public int classify(Selection s) {
		// Always 0, whatever the selection.
		return 0;
	}

	public PGElement[] createElements(ElementFactory factory) {
		elements = new PGElement[] { new ElementReference(factory) };
		center = ((ElementReference) elements[0]).vector;
		elements[0].operation = this;
		return elements;
	}

	public boolean isValidFor(Selection s) {
		return s.countPolygons() == 1;
	}

}
