/*
 * Two-operand operation that overwrites its first Complex by calling setArctan with the second.
 */
package app.editor;

import de.telnetec.math.Complex;

public class ComplexAssign extends Operation2 {

    public ComplexAssign(OperatorNode2 inputs) {
        super(inputs);
    }

    @Override
    public void apply(Complex aSerial, Complex b) {
        aSerial.setArctan(b);
    }
}
