package app.editor;

public class ListExpander extends CollectingNode {

	public ListExpander(EvalContext c) {
		super(c);
	}

	@Override
	public void expand(MathValue v) {
		// The elements of a list are expanded one level in order. Values that are not lists are
		// dropped.
		if (v.getType() == 14) {
			ListValue l = (ListValue) v;
			for (int i = 0; i < l.size(); i++) {
				super.expand((MathValue) l.get(i));
			}
		} else {
			return;
		}
	}
}
