package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 * The list value of the script language (type 14). A list of three numbers reads as a
 * homogeneous vector, a list of two numbers as the point (x, y, 1).
 */
public class ExpressionList extends ListValue {

	private final ArrayList<Expression> items = new ArrayList<Expression>();

	public int kind;

	public int flag;

	public ExpressionList() {
		super(null);
		self = this;
	}

	public void add(Expression e) {
		items.add(e);
	}

	public int size() {
		return items.size();
	}

	public Expression get(int i) {
		return items.get(i);
	}

	private boolean isNumbers(int n) {
		if (items.size() != n) {
			return false;
		}
		for (Expression e : items) {
			if (e.getType() != 2) {
				return false;
			}
		}
		return true;
	}

	public boolean isFirstVector() {
		return isNumbers(3);
	}

	public Vec firstVector() {
		return new Vec((Complex) get(0), (Complex) get(1), (Complex) get(2));
	}

	public boolean isSecondVector() {
		return isNumbers(2);
	}

	public Vec secondVector() {
		return new Vec((Complex) get(0), (Complex) get(1), Complex.ONE);
	}

	@Override
	public boolean isVector() {
		return true;
	}

	@Override
	public ExpressionList toVector() {
		return this;
	}

	@Override
	public String stringValue() {
		StringBuilder sb = new StringBuilder("[");
		for (Expression e : items) {
			sb.append(sb.length() > 1 ? ", " : "").append(e.stringValue());
		}
		return sb.append(']').toString();
	}
}
