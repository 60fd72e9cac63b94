package app.editor;

/**
 * Orders script values. Values of different types are ordered by their type codes, so the
 * undefined value comes first; values of one type by their own isLessThan.
 */
public class Comparator {

	public static boolean isLessThan(Expression a, Expression b) {
		if (a.getType() != b.getType()) {
			return a.getType() < b.getType();
		}
		return a.isLessThan(b);
	}
}
