package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

/**
 * The list value of the script language (type 14). A list of three numbers reads as a
 * homogeneous vector, a list of two numbers as the point (x, y, 1); a list of lists of one length
 * is a matrix.
 */
public class ExpressionList extends Operator {

	private final ArrayList<Expression> items = new ArrayList<Expression>();

	public int kind;

	public int flag;

	public ExpressionList() {
		super(null);
		self = this;
	}

	@Override
	public int getType() {
		return 14;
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

	/**
	 * The entry in row i, column j of a matrix, counted from 1; undefined where there is none.
	 */
	public Expression getAt(int i, int j) {
		if (i < 1 || i > size() || get(i - 1).getType() != 14) {
			return UndefinedValue.INSTANCE;
		}
		ExpressionList row = (ExpressionList) get(i - 1);
		return j < 1 || j > row.size() ? UndefinedValue.INSTANCE : row.get(j - 1);
	}

	/**
	 * The results of the entries, an entry that is a script node evaluated; null where an entry
	 * gives undefined.
	 */
	public ExpressionList getResultList() {
		ExpressionList results = new ExpressionList();
		for (Expression e : items) {
			Expression r = e instanceof Operator ? ((Operator) e).evaluate() : e;
			if (r.isUndefined()) {
				return null;
			}
			results.add(r);
		}
		return results;
	}

	/** Whether the list is a non-empty list of lists of one and the same non-zero length. */
	public boolean isMatrix() {
		if (size() == 0) {
			return false;
		}
		for (Expression e : items) {
			if (e.getType() != 14 || ((ExpressionList) e).size() == 0
					|| ((ExpressionList) e).size() != ((ExpressionList) get(0)).size()) {
				return false;
			}
		}
		return true;
	}

	/** The items without repeats, each where it first comes; equal means Comparator.isEqual. */
	public ElementSet elementSet() {
		ElementSet set = new ElementSet();
		for (Expression e : items) {
			set.add(e);
		}
		return set;
	}

	/** The pairs [a_i, b_i] of the items of this list and other, as far as the shorter goes. */
	public ExpressionList combine(ExpressionList other) {
		ExpressionList pairs = new ExpressionList();
		for (int i = 0; i < Math.min(size(), other.size()); i++) {
			ExpressionList pair = new ExpressionList();
			pair.add(get(i));
			pair.add(other.get(i));
			pairs.add(pair);
		}
		return pairs;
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

	/** The same as isFirstVector: three numbers. */
	public boolean isVec() {
		return isFirstVector();
	}

	/** The same as firstVector. */
	public Vec toVec() {
		return firstVector();
	}

	/** Two numbers. */
	public boolean isVec2() {
		return isNumbers(2);
	}

	/** The two numbers as the affine point they give. */
	public Vec2 toVec2() {
		Vec2 v = new Vec2();
		v.re0 = ((Complex) get(0)).re;
		v.im0 = ((Complex) get(0)).im;
		v.re1 = ((Complex) get(1)).re;
		v.im1 = ((Complex) get(1)).im;
		return v;
	}

	/** Two or three numbers: a point. */
	public boolean isVectorOnly() {
		return isFirstVector() || isSecondVector();
	}

	/** A point of two or three numbers as its homogeneous vector. */
	public Vec getVec() {
		return isFirstVector() ? firstVector() : secondVector();
	}

	/** The same as isVectorOnly. */
	public boolean isPoints() {
		return isVectorOnly();
	}

	/** The same as getVec. */
	public Vec getPoints() {
		return getVec();
	}

	/** Two numbers: a point [x, y] of the plane (the same as isVec2). */
	public boolean isPoint() {
		return isVec2();
	}

	/** Three numbers: a colour [red, green, blue], each from 0 to 1. */
	public boolean isColor() {
		return isFirstVector();
	}

	/** Two real numbers. */
	public boolean isRealPair() {
		return isVec2() && ((Complex) get(0)).isRealValued() && ((Complex) get(1)).isRealValued();
	}

	/** Writes the numbers of a list of two or three into v (Vec.setFromList). */
	public void fillVec(Vec v) {
		v.setFromList(this);
	}

	/** A list a pick gives is a hit when it is not empty: the empty list picks nothing. */
	public boolean isHit() {
		return size() > 0;
	}

	/** Writes the point of two or three numbers into v; another list leaves v as it is. */
	@Override
	public void setPosition(Vec v) {
		v.setFromList(this);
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
		boolean first = true;
		for (Expression e : items) {
			sb.append(first ? "" : ", ").append(e.stringValue());
			first = false;
		}
		return sb.append(']').toString();
	}

	@Override
	public String toDisplayString() {
		return stringValue();
	}

	@Override
	public String render(Renderer renderer) {
		StringBuilder sb = new StringBuilder("[");
		boolean first = true;
		for (Expression e : items) {
			sb.append(first ? "" : ", ").append(e.render(renderer));
			first = false;
		}
		return sb.append(']').toString();
	}

	/**
	 * Values without repeats, kept in the order they were added.
	 */
	public static class ElementSet extends ArrayList<Expression> {

		@Override
		public boolean add(Expression e) {
			for (Expression in : this) {
				if (Comparator.isEqual(in, e)) {
					return false;
				}
			}
			return super.add(e);
		}

		public ExpressionList toList() {
			ExpressionList list = new ExpressionList();
			for (Expression e : this) {
				list.add(e);
			}
			return list;
		}
	}
}
