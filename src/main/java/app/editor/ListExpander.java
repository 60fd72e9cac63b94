/*
 * Expands only type-14 expressions, cast to ExpressionList, passing each element to the inherited
 * expand in order; other expressions are ignored.
 */
package app.editor;

public class ListExpander extends CollectingNode {

	public ListExpander(OperatorNode2 c) {
		super(c);
	}

	@Override
	public void expand(Expression v) {
		if (v.getType() == 14) {
			ExpressionList l = (ExpressionList) v;
			for (int i = 0; i < l.size(); i++) {
				super.expand(l.get(i));
			}
		} else {
			return;
		}
	}
}
