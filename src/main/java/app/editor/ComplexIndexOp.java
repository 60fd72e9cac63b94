package app.editor;

import de.telnetec.math.Complex;

public class ComplexIndexOp extends Operator {

    public ComplexIndexOp(OperatorNode2 n) {
        super(n);
    }

    @Override
    public Expression evaluate() {
        if (args[0].isPlaceholder())
            return UndefinedValue.INSTANCE;

        // The first argument is converted to a vector. The indices are truncated to int from their
        // real parts, and imaginary parts are ignored, so 2.7 gives 2; they count from 1.
        Expression e = args[0].evaluate().toVector();
        Expression iE = args[1].evaluate();
        Expression jE = args[2].evaluate();

        if (e.getKind() == 14
                && iE.getKind() == 2
                && jE.getKind() == 2) {
            int i = (int) ((Complex) iE).re;
            int j = (int) ((Complex) jE).re;
            return ((ExpressionList) e).getAt(i, j);
        }

        reportTypeError();
        return UndefinedValue.INSTANCE;
    }

}
