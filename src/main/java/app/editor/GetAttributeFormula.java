/*
 * Reads a named attribute from operand 0 when it is an AttributedNode and converts the value into
 * an expression. Attributes are searched depth-first, the node first and then its children. An
 * undefined key, a target that is not attributed, a missing attribute or an unconvertible value
 * gives undefined, the last also being logged.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;

public class GetAttributeFormula extends Operator {
	private static final SingletonHolder log =	SingletonHolder.getInstance("de.telnetec.geometry.formula.OpGetAttribute");

	public GetAttributeFormula(OperatorNode2 node) {
		super(node);
	}

    @Override
    public Expression evaluate() {
        Expression t = operands[0].evaluate();
		if (operands[1].evaluate().isUndefined())
            return UndefinedValue.INSTANCE;

        // Operand 1 is evaluated a second time here to get the key text.
        String key = operands[1].evaluate().stringValue();

        if (t instanceof AttributedNode) {
            Object r = findAttribute((AttributedNode)t, key);
            if (r == null)
				return UndefinedValue.INSTANCE;
            Expression f = toFormula(r);
            if (f == null)
                log.error("unknown return type, key = "+key+"; target = "+t+"; valclass = "+r.getClass());
			return f != null ? f : UndefinedValue.INSTANCE;
        }
        return UndefinedValue.INSTANCE;
    }


    /**
     * A String becomes a StringValue, a Number a real Complex and a Boolean a BooleanValue. A
     * Color becomes a Vec of its 0 to 255 channels, so Color(255,128,0) gives (255,128,0).
     * Anything else gives null.
     */
    public static Expression toFormula(Object output) {
        if (output instanceof String)
            return new StringValue((String)output);
        if (output instanceof Number)
            return new Complex(((Number)output).doubleValue());
        if (output instanceof Boolean)
            return new BooleanValue(((Boolean)output).booleanValue());
        if (output instanceof Color) {
            Color c = (Color)output;
            return new Vec(c.getRed(), c.getGreen(), c.getBlue());
        }
        return null;
    }
    /**
     * The node's own value wins; otherwise children are tried in order, recursively, and the first
     * non-null result is returned. Null children are skipped.
     */
    public static Object findAttribute(AttributedNode target, String key) {
        Object r = AttributeAccessor.readAttribute(target, key);
        if (r == null) {
            for (AttributedNode node : target.getChildren()) {
                if (node != null) {
                    r = findAttribute(node, key);
                    if (r != null)
                        return r;
                }
            }
        }
        return r;
    }
}
