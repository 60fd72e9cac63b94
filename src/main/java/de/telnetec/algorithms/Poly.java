/*
 * Wraps the selected elements into one polygon element whose point list holds the parent
 * references themselves, in selection order; no geometry is computed.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PolygonElement;
import app.editor.Selection;
import app.editor.SingletonHolder;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class Poly extends ConstraintBase implements DefinableSequence {
	private static final SingletonHolder typeInfo = SingletonHolder.getInstance("de.telnetec.algorithms.Poly");
	private int vertexcount = 0;

	public void updateGeometry() { }
	
	@Override
	public void setParents(PGElement parents[]) {
		super.setParents(parents);
		// Remembered for createElements, which must run after this; with no parents the polygon is
		// empty.
		vertexcount = parents.length;
	}

	public PGElement[] createElements(ElementFactory ef) {
		elements = new PGElement[] { new PolygonElement(ef) };
		elements[0].operation = this;

		Vector v = ((PolygonElement) elements[0]).points;
		v.removeAllElements();

		for (int i = 0; i < vertexcount; i++) {
			// Each parent must be an ElementReference, or the cast throws.
			v.addElement((ElementReference) parents[i]);
		}

		return elements;
	}

	public void setupFromTemplate(Selection selection) {
		setParents(selection.getAllElements());
	}
}
