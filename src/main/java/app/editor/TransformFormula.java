package app.editor;

import de.telnetec.math.Complex;

/**
 * implements coordinate transforms in Cindy
 */
public class TransformFormula extends Operator {
    private ComplexMatrix2 forward = new ComplexMatrix2();
    private ComplexMatrix2 inverse = new ComplexMatrix2();
    /**
     * Scratch values that are overwritten on every evaluation.
     */
    private Complex cos = new Complex();
    private Complex sin = new Complex();

    public TransformFormula(ParseNode node) {
        super(node);
    }

	/**
	 * Sets the renderer transform from the sine and cosine of the argument, which must be a
	 * Complex value, and returns the argument unchanged.
	 */
	@Override
	public Expression evaluate() {
		Expression e1 = evaluateArgument(operands[0]);

		if (e1.getType() != 2) {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}

		Complex e = (Complex)e1;

		if (context.drawingEnabled) {
			cos.setCos(e);
			sin.setSin(e);

			// Entries are (re, im) pairs, three per row. For e = 0 the forward rows are (0,1,0),
			// (-1,0,0), (0,0,1), and inverse is its transpose; their product is the identity
			// because sin² + cos² = 1.
			forward.setAllEntries(
				sin.re, sin.im,  cos.re,cos.im, 0,0,
				-cos.re,-cos.im, sin.re,sin.im, 0,0,
				0,0,0,0,1,0
			);
			inverse.setAllEntries(
				sin.re, sin.im,-cos.re,-cos.im, 0,0,
				cos.re,cos.im, sin.re,sin.im, 0,0,
				0,0,0,0,1,0
			);
			context.getRenderer().setTransform(forward,inverse);
		}
		return e1;
	}
}
