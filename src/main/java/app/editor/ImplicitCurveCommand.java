/*
 * An operator that traces an implicit curve built from its first operand and returns the traced
 * points as a list. A pool of 1000 vectors is allocated once and reused on every evaluation.
 * readParameters may change delta and maxPoints from the modifiers before tracing starts. Each
 * traced vector becomes a point by dividing its first two complex components by the third; vectors
 * with a near-zero third component are skipped.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class ImplicitCurveCommand extends Operator
{
	/**
	 * Pool of 1000 preallocated vectors, the same as the default maxPoints, which computePoints
	 * fills and which is overwritten on each call.
	 */
	public Vec points[] = new Vec[1000];
	public Vec tangentVec = new Vec();
	public Vec2 point2 = new Vec2();
	public Complex complexValue = new Complex();
	/**
	 * Step size handed to computePoints; the "delta" modifier can change it.
	 */
	public double delta = 0.02;
	public int maxPoints = 1000;

	public ImplicitCurveCommand(OperatorNode2 node)
	{
		super(node);

		for (int i = 0; i < points.length; i++)
		{
			points[i] = new Vec();
		}
	}

	@Override
	public Expression evaluate()
	{
		if (operands[0].isUndefined())
			return UndefinedValue.INSTANCE;

		Expression expr = operands[0].evaluate();
		OperatorNode2 context = evaluator.getEvalContext();
		ExpressionList points = newList();

		// Tracing happens only when the evaluator is active and the operand has kind 11 and is a
		// Circle; otherwise the empty list is returned.
		if (evaluator.isActive && expr.getKind() == 11 && expr instanceof Circle)
		{
			readParameters();
			ImplicitCurve curve = new ImplicitCurve((Circle) expr);

			int numPoints = (curve).computePoints(maxPoints, delta, this.points, context);

			for (int i = 0; i < numPoints; i++)
			{
				tangentVec.set(this.points[i]);

				complexValue.setRect(tangentVec.re2, tangentVec.im2);

				// Skips points whose third component is almost zero, because they cannot be
				// divided by it.
				if (!complexValue.isAlmostZero())
				{
					complexValue.setRect(tangentVec.re0, tangentVec.im0);
					complexValue.divideRect(tangentVec.re2, tangentVec.im2);
					point2.re0 = complexValue.getReal();
					point2.im0 = complexValue.getImag();

					// The second coordinate is negated before the division. With real parts re0=2,
					// re1=3, re2=1 and zero imaginary parts, the point is (2, -3).
					complexValue.setRect(-tangentVec.re1, -tangentVec.im1);
					complexValue.divideRect(tangentVec.re2, tangentVec.im2);
					point2.re1 = complexValue.getReal();
					point2.im1 = complexValue.getImag();
					points.add(point2.toList());
				}
			}
		}

		return points;
	}

	public void readParameters()
	{
		for (int i = 0; i < getParamList().size(); i++)
		{
			ModifierNode param = (ModifierNode) getParamList().get(i);
			String name = param.getName();
			Expression value = param.operands[0].evaluate();

			// Only modifiers of kind 2 are read, and only their real part. maxpoints is truncated,
			// so 12.7 becomes 12, and other names are ignored. The values stay in the fields for
			// later evaluations.
			if (name.equals("delta") && value.getKind() == 2)
			{
				delta = ((Complex) value).re;
			}

			if (name.equals("maxpoints") && value.getKind() == 2)
			{
				maxPoints = (int) ((Complex) value).re;
			}
		}
	}
}
