/*
 * Yields undefined if either operand is undefined; otherwise yields a boolean result set to the
 * negation of Comparator.compare on both operands.
 */
package app.editor;

/**
 * Negated binary comparison operator.
 */
public class NegatedTestFormula extends Operator {

    public NegatedTestFormula (OperatorNode2 node) {
        super(node);
    }

    @Override
	public Expression evaluate() {
        if (operands[0].isUndefined() || operands[1].isUndefined())
            return UndefinedValue.INSTANCE;

		Expression e1 = operands[0].evaluate();
        Expression e2 = operands[1].evaluate();
        BooleanValue s = booleanResult();
        s.setFlag(!Comparator.compare(e1, e2));
        return s;
    }
}
