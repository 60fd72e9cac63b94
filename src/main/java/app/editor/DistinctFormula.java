package app.editor;

/**
 * Formula that compares two expressions and raises a flag if they are
 * not equal.
 */
public class DistinctFormula extends Operator {

    public DistinctFormula (OperatorNode2 node) {
        super (node);
    }

    /**
     * An undefined operand yields undefined rather than false. The flag is true when exact
     * comparison finds a difference.
     */
    @Override
	public Expression evaluate() {
        if (operands[0].isUndefined() || operands[1].isUndefined())
            return UndefinedValue.INSTANCE;

		Expression e1 = operands[0].evaluate();
        Expression e2 = operands[1].evaluate();
        BooleanValue s = booleanResult();
        s.setFlag(!Comparator.isEqual(e1, e2));
        return s;
    }
}
