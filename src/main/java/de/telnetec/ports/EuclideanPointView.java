package de.telnetec.ports;

import app.editor.Kernel;
import app.editor.PointElementBase;
import de.telnetec.geometry.PGElement;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * A point in a Euclidean port: a dot of the element's size with its label (PointElementBase),
 * over a halo when selected.
 */
public class EuclideanPointView extends PointElementBase {

	public EuclideanPointView(PGElement node, Kernel kernel) {
		super(node, kernel);
	}

	@Override
	public void updateElement() {
		radius = getCoords().size;
		super.updateElement();
	}

	/** Points are drawn over lines and conics. */
	@Override
	public int getLayer() {
		return 3;
	}

	/** The halo around a selected point. */
	@Override
	public Shape getOutline() {
		if (!selected) {
			return null;
		}
		return new Ellipse2D.Double(position.x - radius - 3, position.y - radius - 3, 2 * radius + 6, 2 * radius + 6);
	}
}
