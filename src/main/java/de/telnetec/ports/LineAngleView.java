package de.telnetec.ports;

import app.editor.AngleArcDrawer;
import app.editor.AngleElement;
import app.editor.BaseElement;
import app.editor.Kernel;
import app.editor.Point2D;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * The mark of the angle between two lines in a Euclidean port, drawn by an AngleArcDrawer at
 * the lines' intersection, on the side of the angle's two points (startPoint on the first line,
 * endPoint on the second).
 */
public class LineAngleView extends BaseElement {

	/** The mark's radius in pixels (AngleArcDrawer's outer disc). */
	public static final int RADIUS = 33;

	private final AngleArcDrawer drawer = new AngleArcDrawer();

	private final Vec meet = new Vec();

	private final Point2D vertex = new Point2D();

	public LineAngleView(PGElement element, Kernel kernel) {
		super(element, kernel);
	}

	@Override
	public void updateElement() {
		super.updateElement();
		AngleElement angle = (AngleElement) element;
		meet.product(angle.firstLine.vector, angle.secondLine.vector);
		enabled = enabled && Math.abs(meet.re2) > 1e-12 * (Math.abs(meet.re0) + Math.abs(meet.re1));
		if (!enabled) {
			return;
		}
		kernel.toScreen(meet, vertex);
		drawer.computeAngle(kernel, angle.firstLine, angle.secondLine, angle.startPoint, angle.endPoint);
		drawer.setShowArrow(angle.hasArrow());
	}

	@Override
	public void paint(Graphics2D g) {
		kernel.style = element;
		drawer.paintFill(g, kernel);
		drawer.paintOutline(g, kernel);
	}

	@Override
	public boolean hitTest(int x, int y) {
		return isPickable() && vertex.distance(x, y) <= RADIUS;
	}
}
