package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The metric of a geometry measured in a basis of coordinates (EuclideanBasis): the squared
 * distance of two points and the angle of their join, the circles it gives, and its absolute (the
 * circle points and the line through them); writeScript writes the line of a construction file
 * that makes the basis the geometry of the steps after it.
 */
public interface GeometryBasis {

	/** The squared distance of the points into result; false when it is not defined. */
	public boolean evaluatePoint(Vec first, Vec second, Complex result);

	/** The distance measured along the line through the points, as a logarithm of a cross-ratio. */
	public boolean evaluateLine(Vec first, Vec second, Complex result);

	/** The circle about the point with the squared radius value. */
	public void computeRays(Vec point, Complex value, Vector2Cache result);

	/** The conic of the segment from the point in the direction given. */
	public void computeSegment(Vec point, Vec direction, Vector2Cache result);

	/** Maps the point by the matrix, in the basis's coordinates. */
	public void transformPoint(Vector2Cache matrix, Vec vec);

	public Vec getStart();

	public Vec getEnd();

	public Vec getMiddle();

	public void writeScript(PrintWriter out);
}
