package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Plots the argument expression over the plane, binding first, second and current to each sample
 * point.
 */
public class PointMover extends OperatorNode
{
  public ScreenPoint handles = new ScreenPoint();

  public Complex startPoint = new Complex();
  public Complex endPoint = new Complex();
  public Complex currentPoint = new Complex();

  public PointMover(EvalContext context) {
    super(context);
  }

  @Override
  public Value evaluate() {
    // A constraint is built only while plotting; evaluation always returns the void value.
    if (this.context.plotting)
      buildConstraint();
    return VoidValue.INSTANCE;
  }

  private void buildConstraint() {
    clearPlot();
    PlotFunction function = new PlotFunction() {
      public ScreenPoint evaluate(Vec vec) {
        // Normalising makes x and y the screen coordinates; y is negated to go from screen to math
        // orientation.
        vec.normalize();
        PointMover.this.startPoint.setReal(vec.x);
        PointMover.this.endPoint.setReal(-vec.y);
        PointMover.this.currentPoint.set(vec.x, 
          -vec.y);
        PointMover.this.context.variables.first.assign(PointMover.this.startPoint);
        PointMover.this.context.variables.second.assign(PointMover.this.endPoint);
        PointMover.this.context.variables.current.assign(PointMover.this.currentPoint);

        Value value = PointMover.this.arguments[0].evaluate();
        // A non-complex result (type not 2) is plotted at the origin.
        if (value.getType() == 2) {
          Complex complex = (Complex)value;
          PointMover.this.result.x = complex.real;
          PointMover.this.result.y = complex.imag;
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

      public DrawableValue pick(Vec vec, ScreenPoint point) {
        if (!PointMover.this.pickExpression.isEmpty()) {
          PointMover.this.context.variables.current.assign(new Complex(vec.x, 
            -vec.y));
          Value value = PointMover.this.pickExpression.evaluate();
          // A pick counts only when the expression yields a drawable value (type 14) that reports
          // a hit.
          if ((value.getType() == 14) && (((DrawableValue)value).isHit())) {
            return (DrawableValue)value;
          }
        }
        return null;
      }
    };
    this.context.getPlotter().addFunction(function, this.plotStyle);
  }
}
