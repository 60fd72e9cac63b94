package app.editor;

import de.telnetec.math.Complex;

/**
 * The arithmetic of script values. Numbers combine as complex numbers; a number and a list combine
 * item by item, and so do two lists of one length (the product of two lists is their dot product).
 * Each result is a new value; operands that do not fit, and a division by zero, give the undefined
 * value.
 */
public class Casting {

	private static final int ADD = 0, SUBTRACT = 1, MULTIPLY = 2, DIVIDE = 3, POWER = 4;

	public static Printable add(Printable a, Printable b) {
		return apply(ADD, (Expression) a, (Expression) b);
	}

	public static Printable subtract(Printable a, Printable b) {
		return apply(SUBTRACT, (Expression) a, (Expression) b);
	}

	/** The product. */
	public static Printable combine(Printable a, Printable b) {
		return apply(MULTIPLY, (Expression) a, (Expression) b);
	}

	public static Printable divide(Printable a, Printable b) {
		return apply(DIVIDE, (Expression) a, (Expression) b);
	}

	public static Printable power(Printable a, Printable b) {
		return apply(POWER, (Expression) a, (Expression) b);
	}

	/**
	 * A number whose imaginary part is negligible (Complex.isRealValued) becomes exactly real, a
	 * list item by item; other values stay as they are.
	 */
	public static Printable cast(Printable p) {
		Expression e = (Expression) p;
		if (e.getType() == 2) {
			Complex c = new Complex((Complex) e);
			if (c.isRealValued()) {
				c.im = 0.0;
			}
			return c;
		}
		if (e.getType() == 14) {
			ExpressionList l = (ExpressionList) e;
			ExpressionList result = new ExpressionList();
			for (int i = 0; i < l.size(); i++) {
				result.add((Expression) cast(l.get(i)));
			}
			return result;
		}
		return e;
	}

	/** The value as text, each number rounded to the given number of decimals (at most 6). */
	public static String format(Expression e, int decimals) {
		if (e.getType() == 2) {
			Complex c = (Complex) e;
			return Renderer.format(new StringBuffer(), c.re, c.im,
					Renderer.formats[Math.max(0, Math.min(decimals, Renderer.formats.length - 1))]).toString();
		}
		if (e.getType() == 14) {
			ExpressionList l = (ExpressionList) e;
			StringBuffer sb = new StringBuffer("[");
			for (int i = 0; i < l.size(); i++) {
				sb.append(i > 0 ? ", " : "").append(format(l.get(i), decimals));
			}
			return sb.append(']').toString();
		}
		return e.stringValue();
	}

	private static Expression apply(int op, Expression a, Expression b) {
		int ta = a.getType();
		int tb = b.getType();
		if (ta == 2 && tb == 2) {
			return numbers(op, (Complex) a, (Complex) b);
		}
		if (ta == 14 && tb == 14) {
			ExpressionList la = (ExpressionList) a;
			ExpressionList lb = (ExpressionList) b;
			if (la.size() != lb.size() || op == DIVIDE || op == POWER) {
				return UndefinedValue.INSTANCE;
			}
			if (op == MULTIPLY) {
				Expression sum = new Complex();
				for (int i = 0; i < la.size(); i++) {
					sum = apply(ADD, sum, apply(MULTIPLY, la.get(i), lb.get(i)));
				}
				return sum;
			}
			ExpressionList result = new ExpressionList();
			for (int i = 0; i < la.size(); i++) {
				Expression item = apply(op, la.get(i), lb.get(i));
				if (item.isUndefined()) {
					return item;
				}
				result.add(item);
			}
			return result;
		}
		if (ta == 14 && tb == 2 || ta == 2 && tb == 14 && (op == MULTIPLY || op == ADD || op == SUBTRACT)) {
			ExpressionList l = (ExpressionList) (ta == 14 ? a : b);
			ExpressionList result = new ExpressionList();
			for (int i = 0; i < l.size(); i++) {
				Expression item = ta == 14 ? apply(op, l.get(i), b) : apply(op, a, l.get(i));
				if (item.isUndefined()) {
					return item;
				}
				result.add(item);
			}
			return result;
		}
		return UndefinedValue.INSTANCE;
	}

	private static Expression numbers(int op, Complex a, Complex b) {
		Complex c = new Complex(a);
		switch (op) {
		case ADD:
			return c.add(b);
		case SUBTRACT:
			return c.subtract(b);
		case MULTIPLY:
			return c.multiply(b);
		case DIVIDE:
			return b.isZero() ? UndefinedValue.INSTANCE : c.divide(b);
		default:
			return power(c, b);
		}
	}

	/** A whole real exponent multiplies out; any other goes through exp(b log a). */
	private static Complex power(Complex a, Complex b) {
		if (b.im == 0.0 && b.re == Math.rint(b.re) && Math.abs(b.re) <= 1024) {
			Complex c = new Complex(1.0);
			for (int i = 0; i < Math.abs(b.re); i++) {
				c.multiply(a);
			}
			return b.re < 0 ? c.reciprocal() : c;
		}
		if (a.isZero()) {
			return new Complex();
		}
		Complex log = new Complex().setLogPrincipal(a).multiply(b);
		return new Complex().setExp(log);
	}
}
