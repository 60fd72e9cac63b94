/*
 * Builds a polygon from two points by repeated mapping: the end point is vertex 0, and each next
 * vertex is the previous one transformed by rotationStep. By default rotationStep is the matrix of
 * a rotation about the start point by 2π/getSides(). When isValidFor sees two points and two
 * lines, computeRotationStep builds the matrix from those lines instead. Edges join vertex i to
 * vertex (i+startIndex) mod sides, and angle is derived from two of them. setSides and the
 * two-point flag must be set before setParents and createElements, which size and wire everything
 * from them.
 */
package de.telnetec.algorithms;

import app.editor.AngleElement;
import app.editor.ConstraintBase;
import app.editor.Edge;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Line;
import app.editor.ModeKind;
import app.editor.Polygonal;
import de.telnetec.geometry.Projective;
import app.editor.TransformElement;
import app.editor.Selection;
import app.editor.Coords;
import app.editor.Coords;
import app.editor.Symmetric;
import app.editor.Vector2Cache;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class PolygonMP extends ConstraintBase implements Polygonal, Symmetric, Definable {
	public ElementReference startElement, endElement;
	public Vec startPoint, endPoint, axis1, axis2;
	/**
	 * Same objects as the Edge outputs; edgeVectors[i] is edges[i].vector.
	 */
	public Edge[] edges;
	/**
	 * vertices[0] stays null until updateGeometry points it at the end point; slots 1 onward are
	 * the output points' vectors.
	 */
	public Vec[] vertices, edgeVectors;
	public Vec tmpVec = new Vec();

	/**
	 * Subclasses override getSides and getStartIndex with fixed values, and the construction reads
	 * those getters.
	 */
	public int sides = 5;
	public int startIndex = 1;

	public TrRotationPNumb rotation = new TrRotationPNumb();
	public TransformElement rotationElement;
	public Vec dirA = new Vec(), dirB = new Vec(), normal = new Vec();

	/* helper variables for line computations */
	public Vec midA = new Vec(), outA = new Vec(), tmpA = new Vec(),
			tmpB = new Vec(), midB = new Vec(), outB = new Vec(),
			sum = new Vec();
	public Vec offsetA = new Vec(), offsetB = new Vec();
	public Vector2Cache tmpLine = new Vector2Cache();
	private Vector2Cache svd = new Vector2Cache();
	private Vec tmpPoint = new Vec();
	public Vector2Cache lineA = new Vector2Cache(),
			lineB = new Vector2Cache(),
			startLineA = new Vector2Cache(),
			startLineB = new Vector2Cache(), endLineA = new Vector2Cache(),
			endLineB = new Vector2Cache();
	public Vector2Cache spareLine = new Vector2Cache(),
			rotationStep = new Vector2Cache();

	public Complex angle = new Complex();
	/**
	 * Set by isValidFor; when true, setParents reads two extra Line parents and the rotation is
	 * not built.
	 */
	public boolean twoPointInput;

	public Coords getStyle() {
		return Coords.DEFAULT;
	}

	public Vec getOrigin() {
		return Vec.ORIGIN;
	}

	public Vec getDirection() {
		return Vec.ORIGIN;
	}

	public boolean isSymmetric() {
		return true;
	}

	public Complex getAngle() {
		return angle;
	}

	public int getSides() {
		return sides;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setSides(int sides) {
		this.sides = sides;
	}

	public void updateGeometry() {

		if (!twoPointInput) {
			rotation.updateGeometry();
			rotationElement = (TransformElement) rotation.getOutputs()[0];
			// Copies the rotation output's matrix, so the step follows the start point and the
			// angle element made in setParents.
			rotationStep.set(rotationElement.getMatrix());
		} else {
			computeRotationStep();
		}

		// A reference, so vertex 0 is the end point's own vector.
		vertices[0] = endPoint;

		for (int i = 1; i < vertices.length; i++) {
			Vec v = vertices[i];
			v.assign(vertices[i - 1]);
			// Vertex i is vertex i-1 transformed once more, so vertex k is the end point after k
			// steps.
			v.transform(rotationStep).status = startPoint.status | endPoint.status;
		}

		for (int i = 0; i < edgeVectors.length; i++) {
			Vec v = edgeVectors[i];

			int s1 = i % getSides();
			// With 5 sides and startIndex 1, edge 4 joins vertex 4 to vertex 0 and closes the
			// ring.
			int s2 = (i + getStartIndex()) % getSides();

			// The edge's line is the cross product of its two vertex vectors.
			v.cross(vertices[s1], vertices[s2]);
			v.status = startPoint.status | endPoint.status;

			// Edges take the vertices' values in place of the placeholders made in createElements.
			edges[i].startVertex.set(vertices[s1]).normalizeThird();
			edges[i].endVertex.set(vertices[s2]).normalizeThird();

			// The offset ends as the line at infinity: the segment is the part of its line
			// between its vertices (Edge).
			if (!(geometry instanceof Projective)) {

				tmpVec.assign(vertices[s2]).dehomogenize();
				geometry.perpendicular(
						v,
						startPoint,
						edges[i].offset);
				edges[i].offset.crossWith(v);
				edges[i].offset.normalize();
				edges[i].offset.set(Euclidean.LINE_AT_INFINITY);
				tmpVec.normalize();
			} else {
				((Euclidean) geometry).midpoint(
						edges[i].startVertex,
						edges[i].endVertex,
						edges[i].offset);
				edges[i].offset.normalize();
			}

		}

		// Angle θ between edge startIndex and edge 0; dividing by 2π and taking the reciprocal
		// gives 2π/θ, so θ = 2π/5 yields 5.
		geometry.angle(edgeVectors[getStartIndex()], edgeVectors[0], angle);
		angle.divideScalar(2 * Math.PI).reciprocal();

	}

	public int getArgCount() {
		return 0;
	}

	/**
	 * Base defaults with no angle table: both lookups return 0; PolygonMP3 and PolygonMP4 override
	 * them.
	 */
	public double angleForSides(int sides) {
		return 0;
	}

	public int sidesFromAngle(double d) {
		return 0;
	}

	public boolean hasAngleTable() {
		return false;
	}

	@Override
	public void setMode(ModeKind mode) {
		// rotation is held only in a field, so it is given the mode here as well.
		rotation.setMode(mode);
		super.setMode(mode);
	}

	public boolean isTwoPointInput() {
		return twoPointInput;
	}

	public void setTwoPointInput(boolean twoPointInput) {
		this.twoPointInput = twoPointInput;
	}

	@Override
	public void setParents(PGElement parents[]) {
		super.setParents(parents);
		try {
			startElement = (ElementReference) this.parents[0];
			endElement = (ElementReference) this.parents[1];

			startPoint = ((ElementReference) this.parents[0]).vector;
			endPoint = ((ElementReference) this.parents[1]).vector;

			if (!isTwoPointInput()) {
				AngleElement angle = new AngleElement(this.parents[0].getKernel());
				// Step angle 2π/getSides(): about 1.2566 for five sides, and 2π/3 in PolygonMP3.
				angle.value = new Complex(2 * Math.PI / getSides());
				// The rotation turns about the start point; its output matrix is read on every
				// update.
				rotation.setParents(new PGElement[] { startElement, angle });
				rotation.createElements(this.parents[0].getKernel());
			} else {
				// Two-point mode only: parents 2 and 3 are lines whose vectors feed
				// computeRotationStep.
				axis1 = ((Line) this.parents[2]).vector;
				axis2 = ((Line) this.parents[3]).vector;
			}

		} catch (Exception e) {
			// Prints every parent before the stack trace, which shows the inputs that failed a
			// cast.
			for (PGElement element : this.parents) {
				System.out.println("pgElement = " + element);
			}

			e.printStackTrace();
		}
	}

	public PGElement[] createElements(ElementFactory factory) {
		// sides-1 new points plus sides edges: for 5 sides, 9 elements, with points at 0–3 and
		// edges at 4–8.
		elements = new PGElement[2 * getSides() - 1];
		vertices = new Vec[getSides()];
		edgeVectors = new Vec[getSides()];
		edges = new Edge[getSides()];

		for (int i = 0; i < getSides() - 1; i++) {
			elements[i] = new ElementReference(factory);
			// Output point i fills vertex slot i+1; slot 0 is left for the end point.
			vertices[i + 1] = ((ElementReference) elements[i]).vector;
			elements[i].operation = this;
		}

		for (int i = 0; i < getSides(); i++) {
			int index = i + getSides() - 1;
			elements[index] = new Edge(factory);
			edgeVectors[i] = ((Edge) elements[index]).vector;
			edges[i] = (Edge) elements[index];
			// Zeroed here and filled by updateGeometry.
			edges[i].offset.setZero();
			edges[i].startVertex.setZero();
			edges[i].endVertex.setZero();
			elements[index].operation = this;
		}

		return elements;
	}

	public int classify(Selection s) {
		// More than two points give 0, exactly one gives 1, and none or two give 2.
		if (s.countPoints() > 2) {
			return 0;
		}
		if (s.countPoints() == 1) {
			return 1;
		}
		return 2;
	}

	public void setupFromTemplate(Selection s) {
		if (isTwoPointInput()) {
			setParents(new PGElement[]{s.getElement(0), s.getElement(1), 
					s.getLineAt(0), s.getLineAt(1)});
		} else {
			setParents(new PGElement[] { s.getElement(0), s.getElement(1) });
		}
	}

	public boolean isValidFor(Selection s) {
		if (s.countPoints() == 2 && s.countLines() == 2) {
			// Side effect: sets the mode that setupFromTemplate reads to pass four parents, so
			// this must be called first.
			setTwoPointInput(true);
			return true;
		}
		if (s.countPoints() == 2) {
			return true;
		}
		return false;
	}

	public void computeLine(Vec center1, Vec center2, Vec para1, Vec para2,
			Vector2Cache out) {
		// out starts from the product of para1 with the cross of the two centres; para2 mapped
		// through out gives a point whose alternate form is added before normalizing.
		svd.setFromVecProduct(para1, new Vec().product(center1, center2));
		out.copyFrom(svd);
		tmpPoint.assign(para2).transform(out);
		svd.setFromVecAlt(tmpPoint);
		svd.copyFrom(svd);
		out.add(svd);
		out.normalize();
	}

	public void computeVertexLines(Vec center, Vector2Cache mLine,
			Vector2Cache pLine) {
		offsetA.randomizeReal();
		offsetB.randomizeReal();
		// The two offsets, refilled on each call, give two dehomogenized directions through
		// center; their normalized sum anchors the perpendicular and circle below.
		dirA.cross(center, offsetA).dehomogenize();
		dirB.cross(center, offsetB).dehomogenize();
		sum.assign(dirA).add(dirB).normalize();
		tmpB.assign(dirB);
		tmpA.assign(dirA);

		geometry.perpendicular(center, sum, normal);
		geometry.circle(sum, dirB, tmpLine);

		tmpLine.normalize();
		// The circle through sum and dirB meets the perpendicular at midA and midB, which are then
		// used crosswise as the far points of the two lines.
		tmpLine.intersectLine(normal, midA, midB);
		midA.normalize();
		midB.normalize();

		outA.assign(midB);
		outB.assign(midA);

		computeLine(dirA, dirB, midA, outA, lineA);
		computeLine(tmpA, tmpB, midB, outB, lineB);

		// lineB is inverted before the two are added into mLine; pLine becomes a normalized copy
		// of mLine.
		lineB.invert();

		mLine.set(lineA);
		mLine.normalize();
		mLine.add(lineB).normalize();
		pLine.assign(mLine).normalize();

	}


	public void computeRotationStep() {
		// Needs axis1 and axis2, which setParents sets only in two-point mode.
		computeVertexLines(axis1, startLineA, startLineB);
		computeVertexLines(axis2, endLineA, endLineB);

		// The step is the normalized sum of the A lines of the two axes.
		rotationStep.set(endLineA).add(startLineA);
		rotationStep.normalize();
	}

	/** A polygon of another number of sides than five keeps it in the file: setSides(n). */
	public void write(PrintWriter pw, PGElement el) {
		// In the subclasses getSides is fixed, so the line is written only when the sides field
		// matches it; here both agree, and six sides writes setSides(6).
		if (getSides() == sides && sides != 5) {
			pw.println("   setSides(" + sides + ");");
		}
	}
}
