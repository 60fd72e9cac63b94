/*
 * Multiplies four arguments into one complex result. Four complex numbers are multiplied directly.
 * Four vector-only lists are first mapped to complex numbers, and any other combination of kinds
 * reports a type error.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class QuadOp extends Operator {

    /**
     * These are scratch values that each vector evaluation overwrites, so they hold only the most
     * recent call's inputs.
     */
    public Complex corner1 = new Complex();
    public Complex corner2 = new Complex();
    public Complex corner3 = new Complex();
    public Complex corner4 = new Complex();

    public QuadOp(OperatorNode2 n) {
        super(n);
    }

    @Override
    public Expression evaluate() {
        Expression e1 = evaluateArg(args[0]);
        Expression e2 = evaluateArg(args[1]);
        Expression e3 = evaluateArg(args[2]);
        Expression e4 = evaluateArg(args[3]);

        // complex
        if (e1.getKind() == 2 &&
                e2.getKind() == 2 &&
                e3.getKind() == 2 &&
                e4.getKind() == 2) {

            Complex c = createComplex();
            c.setProductOfFour((Complex) e1, (Complex) e2, (Complex) e3, (Complex) e4);
            return c;
        }

        // vector
        if (e1.getKind() == 14 &&
                e2.getKind() == 14 &&
                e3.getKind() == 14 &&
                e4.getKind() == 14 &&
                ((ExpressionList) e1).isVectorOnly() &&
                ((ExpressionList) e2).isVectorOnly() &&
                ((ExpressionList) e3).isVectorOnly() &&
                ((ExpressionList) e4).isVectorOnly()) {

            Complex c = createComplex();
            Vec v;
            v = ((ExpressionList) e1).getVec();
            // Maps a vector (x, y) with complex entries to x + i·y, which gives re0 - im1 as the
            // real part and re1 + im0 as the imaginary part. For example, the real vector (2, 3)
            // becomes 2 + 3i.
            corner1.setRect(v.re0 - v.im1, v.re1 + v.im0);
            v = ((ExpressionList) e2).getVec();
            corner2.setRect(v.re0 - v.im1, v.re1 + v.im0);
            v = ((ExpressionList) e3).getVec();
            corner3.setRect(v.re0 - v.im1, v.re1 + v.im0);
            v = ((ExpressionList) e4).getVec();
            corner4.setRect(v.re0 - v.im1, v.re1 + v.im0);

            c.setProductOfFour(corner1, corner2, corner3, corner4);
            return c;
        }

        reportTypeError();
        return UndefinedValue.INSTANCE;
    }
}
