package app.editor;

import de.telnetec.math.Complex;

public class RandomOffsetAction extends Operation2 {

	public RandomOffsetAction(OperatorNode2 context) {
		super(context);
	}

	// random integer offsets below the bounds given in param; non-positive bounds give 0
	@Override
	public void apply(Complex target, Complex param) {
		double xOffset = 0;
		double yOffset = 0;
		// The real part is truncated toward zero, so 2.9 gives a bound of 2 and offsets 0 or 1;
		// values between 0 and 1 give 0.
		int maxX = (int) param.re;
		if (maxX > 0) {
			xOffset = ValueUtil.random.nextInt((int) maxX);
		}
		int maxY = (int) param.im;
		if (maxY > 0) {
			yOffset = ValueUtil.random.nextInt((int) maxY);
		}
		target.setRect(xOffset, yOffset);
	}
}
