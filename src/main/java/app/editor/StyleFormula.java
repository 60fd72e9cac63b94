/*
 * Draws a segment between two list arguments, with style modifiers that apply to this call only.
 * Both arguments must be lists. Only when drawing is enabled does it convert them to vectors,
 * apply the modifiers, compute a third vector, draw the segment and restore the style. It always
 * returns undefined.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Definition of a style command in Cindy.
 */
public class StyleFormula extends Operator {
    /**
     * Set when any modifier changed the renderer style, not only its size.
     */
    public boolean sizeChanged;

    /**
     * Scratch vectors kept in fields and reused on every evaluation.
     */
    private Vec first = new Vec();
    private Vec second = new Vec();
    private Vec sum = new Vec();
    private Vec firstNormalized = new Vec();

    public StyleFormula(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Expression evaluate() {
        if (operands[0].isUndefined() || operands[1].isUndefined())
            return UndefinedValue.INSTANCE;

        Expression o = evaluateArgument(operands[0]);
        Expression m = evaluateArgument(operands[1]);

        if (o.getType() != 14 || m.getType() != 14) {
            reportTypeError();
            return UndefinedValue.INSTANCE;
        }

        if (context.drawingEnabled) {
            first.setFromList((ExpressionList)o);
            second.setFromList((ExpressionList)m);

            // This return comes before any modifier is applied, so no style needs restoring.
            if (first.isUndefined() || second.isUndefined())
                return UndefinedValue.INSTANCE;

            readStyleProperties();
            first.conjugate();
            second.conjugate();
            // sum is built from second normalized with normalizeThird, plus firstNormalized, and
            // then scaled with normalizeByLargest.
            firstNormalized.set(first).normalizeThird();
            sum.set(second).normalizeThird().add(firstNormalized).normalizeByLargest();
            context.getRenderer().drawSegment(first,second,sum);
            applyStyle();
        }
        return UndefinedValue.INSTANCE;
    }

    /**
     * Restores the renderer's style if it was changed.
     */
    private void applyStyle() {
        if (sizeChanged)
            context.getRenderer().restoreStyle();
    }

    /**
     * Reads the style modifiers and applies them to the renderer.
     */
    private void readStyleProperties() {
        // size and linesize both call setSize, and color and linecolor both call setColor, so the
        // later modifier in the list wins. A modifier whose value has the wrong type is ignored.
        sizeChanged = false;
        for (int i = 0; i < getModifiers().size(); i++) {
            ModifierNode p = (ModifierNode)getModifiers().get(i);
            String name = p.getName();
            Expression value = p.operands[0].evaluate();
            if (name.equals("size") && value.getType() == 2) {
               sizeChanged = markChanged(sizeChanged);
               context.getRenderer().setSize(((Complex)value).re);
			}
			if (name.equals("linesize") && value.getType() == 2) {
               sizeChanged = markChanged(sizeChanged);
               context.getRenderer().setSize(((Complex)value).re);
			}
            if (name.equals("alpha") && value.getType() == 2) {
                sizeChanged = markChanged(sizeChanged);
                context.getRenderer().setAlpha(((Complex)value).re);
            }
            if (name.equals("color") && value.getType() == 14) {
                sizeChanged = markChanged(sizeChanged);
                context.getRenderer().setColor((ExpressionList)value);
            }
            if (name.equals("linecolor") && value.getType() == 14) {
                sizeChanged = markChanged(sizeChanged);
                context.getRenderer().setColor((ExpressionList)value);
            }
        }
    }

    // saves the renderer's style before the first change
    private boolean markChanged(boolean value) {
        // Saves only on the first change of a call, so a single restoreStyle returns to the style
        // from before it. With size and then color, the style is saved once.
        if (!value)
            context.getRenderer().saveStyle();
        return true;
    }
}
