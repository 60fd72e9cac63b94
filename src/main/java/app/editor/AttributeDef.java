package app.editor;

/**
 * An attribute of a construction step, read and set as text (a point as "[x, y]"). format gives
 * the script command that sets it to the value x on the node.
 */
public class AttributeDef extends StringValueBase {

	public AttributeDef(int type, int group, int index, int id) {
		super(type, group, index, id);
	}

	public String format(ElementFactory ef, String x, AttributedNode node) {
		return getKey() + "(" + x + ")";
	}
}
