/*
 * Converts a point argument into one complex number, using re = re0 - im1 and im = re1 + im0. For
 * example, a Vec2 with re0 = 3, re1 = 4 and zero imaginary parts gives 3 + 4i. Any input that is
 * not a Vec2 or Vec list reports an error and returns undefined.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class PointToComplexFunction extends Operator {

    public PointToComplexFunction(OperatorNode2 node) {
        super(node);

    }

    @Override
    public Expression evaluate() {
        if (arguments[0].isUndefined())
            return UndefinedValue.INSTANCE;

        Expression ktc1 = evaluateArg(arguments[0]);

        if (ktc1.getType() == 14) {
            if (((ExpressionList) ktc1).isVec2()) {
                Complex fca = createComplex();
                Vec2 ktfp = ((ExpressionList) ktc1).toVec2();
                fca.setRect(ktfp.re0 - ktfp.im1, ktfp.re1 + ktfp.im0);
                return fca;
            }

            if (((ExpressionList) ktc1).isVec()) {
                Complex fca = createComplex();
                Vec ktfp = ((ExpressionList) ktc1).toVec();
                // A general Vec is first passed through normalizeThird, and then converted with
                // the same formula as a Vec2.
                ktfp.normalizeThird();
                fca.setRect(ktfp.re0 - ktfp.im1, ktfp.re1 + ktfp.im0);
                return fca;
            }
        }
        reportError();
        return UndefinedValue.INSTANCE;
    }

}
