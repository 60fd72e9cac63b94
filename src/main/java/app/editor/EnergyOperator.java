package app.editor;

import de.telnetec.math.Complex;

/**
 * The script function energy(): the energy of the kernel's physics world, the kinetic energy of its
 * masses and the potential energy of its forces (ViewPort.getEnergy).
 */
public class EnergyOperator extends Operator {

	public EnergyOperator(OperatorNode2 node) {
		super(node);
	}

	@Override
	public Expression evaluate() {
		Complex out = createComplex();
		out.re = node.getKernel().viewPort.getEnergy();
		return out;
	}
}
