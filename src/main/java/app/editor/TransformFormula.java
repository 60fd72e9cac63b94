package app.editor;

import de.telnetec.math.Complex;

/**
 * implements coordinate transforms in Cindy
 */
public class TransformFormula extends Operator {
    private Vector2Cache forward = new Vector2Cache();
    private Vector2Cache inverse = new Vector2Cache();
    /**
     * Scratch values that are overwritten on every evaluation.
     */
    private Complex cos = new Complex();
    private Complex sin = new Complex();

    public TransformFormula(OperatorNode2 node) {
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

			// Entries are (re, im) pairs, three per row, in the drawing orientation (y negated), where
			// this turns the plane by e counterclockwise; for e = 0 forward is the identity. inverse is its
			// transpose; their product is the identity because sin² + cos² = 1.
			forward.setAllEntries(
				cos.re, cos.im,  sin.re,sin.im, 0,0,
				-sin.re,-sin.im, cos.re,cos.im, 0,0,
				0,0,0,0,1,0
			);
			inverse.setAllEntries(
				cos.re, cos.im,-sin.re,-sin.im, 0,0,
				sin.re,sin.im, cos.re,cos.im, 0,0,
				0,0,0,0,1,0
			);
			context.getRenderer().setTransform(forward,inverse);
		}
		return e1;
	}
}
