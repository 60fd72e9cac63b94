/*
 * Applies a color and an alpha value to a list argument, but only while the context is drawing.
 * evaluate evaluates the first argument. It then reads the named "alpha" and "color" modifiers and
 * passes them with the list to the context's styles. It returns UndefinedValue.INSTANCE in every
 * case, so it only has an effect.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ColorAttributeFunction extends Operator {
    public Vec startVec = new Vec();

    public Vec endVec = new Vec();

    public Complex alphaValue = new Complex(0.0);

    public Vec colorValue = null;

    public ColorAttributeFunction(OperatorNode2 node) {
        super(node);
    }

    public void applyStyle(Expression eChild) {
        if (eChild.getType() == 14) {
            ExpressionList v = (ExpressionList) eChild;
            OperatorNode2 op2 = context;
            op2.styles.apply(v, colorValue, alphaValue);
        }
    }

    @Override
    public Expression evaluate() {
        if (arguments[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }
        Expression eChild = evaluateArg(arguments[0]);
        // readAttributes must run before applyStyle, because applyStyle passes whatever colorValue
        // and alphaValue hold at that moment.
        if (context.drawing) {
            readAttributes();
            applyStyle(eChild);
        }
        return UndefinedValue.INSTANCE;
    }

    public void readAttributes() {
        // Both values are reset on every read. A modifier that is absent, or has the wrong type,
        // therefore reaches styles.apply as null rather than as a value left over from an earlier
        // evaluation.
        colorValue = null;
        alphaValue = null;

        for (int i = 0; i < getNamedArguments().size(); i++) {
            ModifierNode c = (ModifierNode) getNamedArguments().get(i);
            String name = c.getName();

            Expression ca = c.arguments[0].evaluate();

            // The alpha value is copied into a new Complex, and the color list is copied into a
            // new Vec, so later changes to the evaluated modifier do not affect the stored values.
            if ("alpha".equals(name) && ca.getType() == 2) {
                // apply this one.
                alphaValue = new Complex((Complex) ca);
            }
            if ("color".equals(name) && ca.getType() == 14) {
                colorValue = new Vec();
                ((ExpressionList) ca).fillVec(colorValue);
            }

        }
    }
}
