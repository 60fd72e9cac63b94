package app.editor;

import de.telnetec.math.Complex;

/**
 * Orders and compares script values. Values of different types are ordered by their type codes, so
 * the undefined value comes first; values of one type by their own isLessThan. isEqual compares
 * exactly, compare (the script's ==) up to rounding: numbers closer than 1e-8 in each part are equal.
 */
public class Comparator {

	private static final double EPSILON = 1e-8;

	public static boolean isLessThan(Expression a, Expression b) {
		if (a.getType() != b.getType()) {
			return a.getType() < b.getType();
		}
		return a.isLessThan(b);
	}

	/** Whether a and b are equal up to rounding. */
	public static boolean compare(Expression a, Expression b) {
		return equal(a, b, false);
	}

	/** Whether a and b are exactly equal. */
	public static boolean isEqual(Expression a, Expression b) {
		return equal(a, b, true);
	}

	private static boolean equal(Expression a, Expression b, boolean exact) {
		if (a.getType() != b.getType()) {
			return false;
		}
		switch (a.getType()) {
		case 0:
			return true;
		case 1:
			return ((BooleanValue) a).getValue() == ((BooleanValue) b).getValue();
		case 2:
			Complex ca = (Complex) a;
			Complex cb = (Complex) b;
			return exact ? ca.re == cb.re && ca.im == cb.im
					: Math.abs(ca.re - cb.re) < EPSILON && Math.abs(ca.im - cb.im) < EPSILON;
		case 13:
			return a.stringValue().equals(b.stringValue());
		case 14:
			ExpressionList la = (ExpressionList) a;
			ExpressionList lb = (ExpressionList) b;
			if (la.size() != lb.size()) {
				return false;
			}
			for (int i = 0; i < la.size(); i++) {
				if (!equal(la.get(i), lb.get(i), exact)) {
					return false;
				}
			}
			return true;
		default:
			return a instanceof Operator ? ((Operator) a).equalsValue(b) : a == b;
		}
	}
}
