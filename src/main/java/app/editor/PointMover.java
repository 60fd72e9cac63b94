/*
 * Plots an expression as a curve: while the context is drawing, evaluate replaces the plot with
 * one function that the plotter calls for each point. For each point the function writes the
 * point's coordinates into three context variables, evaluates the first argument and returns its
 * value as a screen position. pick evaluates pickExpression for hit tests. evaluate itself always
 * yields an undefined value.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class PointMover extends PlotOperator
{
  public ScreenPoint handles = new ScreenPoint();

  public Complex startPoint = new Complex();
  public Complex endPoint = new Complex();
  public Complex currentPoint = new Complex();

  public PointMover(OperatorNode2 context) {
    super(context);
  }

  @Override
  public Expression evaluate() {
    // The plot is rebuilt only while drawing; otherwise nothing changes.
    if (this.context.drawing)
      buildConstraint();
    return UndefinedValue.INSTANCE;
  }

  private void buildConstraint() {
    clearPlot();
    PlotFunction function = new PlotFunction() {
      public ScreenPoint evaluate(Vec vec) {
        // Coordinates are read after normalizeThird, with the second one negated. Example: (3, 4,
        // 1) sets the current point to 3 - 4i, the start's real part to 3 and the end's to -4.
        vec.normalizeThird();
        PointMover.this.startPoint.setReal(vec.re0);
        PointMover.this.endPoint.setReal(-vec.re1);
        PointMover.this.currentPoint.setRect(vec.re0, 
          -vec.re1);
        PointMover.this.context.variables.hashOneElement.assign(PointMover.this.startPoint);
        PointMover.this.context.variables.hashTwoElement.assign(PointMover.this.endPoint);
        PointMover.this.context.variables.hashElement.assign(PointMover.this.currentPoint);

        Expression value = PointMover.this.arguments[0].evaluate();
        // A value with type code 2 is read as a Complex whose real and imaginary parts become x
        // and y; any other value maps to (0, 0). The same result object is returned on every call,
        // so the next call overwrites it.
        if (value.getType() == 2) {
          Complex complex = (Complex)value;
          PointMover.this.result.x = complex.re;
          PointMover.this.result.y = complex.im;
          return PointMover.this.result;
        }
        PointMover.this.result.x = 0.0D;
        PointMover.this.result.y = 0.0D;
        return PointMover.this.result;
      }

      public void begin() {
      }

      public void end() {
      }

      public ExpressionList pick(Vec vec, ScreenPoint point) {
        if (!PointMover.this.pickExpression.isUndefined()) {
          PointMover.this.context.variables.hashElement.assign(new Complex(vec.re0, 
            -vec.re1));
          Expression value = PointMover.this.pickExpression.evaluate();
          // A pick counts only when the value is an ExpressionList, type code 14, that reports a
          // hit; otherwise null is returned.
          if ((value.getType() == 14) && (((ExpressionList)value).isHit())) {
            return (ExpressionList)value;
          }
        }
        return null;
      }
    };
    this.context.getPlotter().addFunction(function, this.plotStyle);
  }
}
