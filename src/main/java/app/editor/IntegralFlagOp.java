/*
 * Sets the flag true only for a real-valued complex with no fractional part: 3.0 gives true, while
 * 2.5 or a non-complex value gives false.
 */
package app.editor;

import de.telnetec.math.Complex;

public class IntegralFlagOp extends FlagOperator {

    public IntegralFlagOp(OperatorNode2 n) {
        super(n);
    }

    @Override
    public void assignResult(BooleanValue val, Expression x) {
        if (x.getKind() == 2) {
            Complex c = (Complex) x;
            val.value = c.isRealValued() && Math.floor(c.re) == c.re;
        } else
            val.value = false;
    }

}
