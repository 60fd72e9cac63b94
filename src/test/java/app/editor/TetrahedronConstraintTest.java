package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * TetrahedronConstraint's snap: four points onto four corners, each to the nearest corner left,
 * and its report of a large move (bit 0) and of an edge that collapsed (bit 1).
 */
class TetrahedronConstraintTest {

	private final ElementFactory kernel = ElementFactory.getKernel("TetrahedronConstraintTest" + System.nanoTime());

	/** The constraint's own part is solve; the step around it computes nothing of its own. */
	private final TetrahedronConstraint snap = new TetrahedronConstraint() {
		public PGElement[] createElements(ElementFactory factory) {
			return elements;
		}

		public void updateGeometry() {
			solve();
		}
	};

	private PointNode point(double x, double y) {
		ElementReference p = new ElementReference(kernel);
		p.vector.setReal3(x, y, 1);
		return p;
	}

	@BeforeEach
	void corners() {
		snap.vertices[0].setReal3(0, 0, 1);
		snap.vertices[1].setReal3(10, 0, 1);
		snap.vertices[2].setReal3(0, 10, 1);
		snap.vertices[3].setReal3(10, 10, 1);
	}

	@Test
	void pointsSnapToTheNearestCornersLeft() {
		snap.points = new PGElement[] { point(9.9, 10.1), point(0.1, 0), point(10, 0.2), point(0, 9.8) };
		snap.readPositions();
		assertEquals(0, snap.solve());
		assertEquals(1, snap.getKind());
		assertEquals(0, ((PointNode) snap.points[0]).vector.distance(new Vec(10, 10, 1)), 1e-12);
		assertEquals(0, ((PointNode) snap.points[1]).vector.distance(new Vec(0, 0, 1)), 1e-12);
		assertEquals(0, ((PointNode) snap.points[2]).vector.distance(new Vec(10, 0, 1)), 1e-12);
		assertEquals(0, ((PointNode) snap.points[3]).vector.distance(new Vec(0, 10, 1)), 1e-12);
	}

	@Test
	void aFarMoveAndACollapsedEdgeAreReported() {
		snap.points = new PGElement[] { point(4, 4), point(6, 4), point(4, 6), point(6, 6) };
		snap.readPositions();
		assertEquals(1, snap.solve() & 1);
		// two corners in one place: the edge between the points snapped there collapsed
		snap.vertices[3].setReal3(10, 0, 1);
		snap.reset();
		snap.readPositions();
		assertEquals(2, snap.solve() & 2);
		// the collapse is remembered until reset
		snap.vertices[3].setReal3(10, 10, 1);
		snap.readPositions();
		assertEquals(2, snap.solve() & 2);
		snap.reset();
		assertEquals(0, snap.solve() & 2);
	}
}
