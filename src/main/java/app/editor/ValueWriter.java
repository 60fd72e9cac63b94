package app.editor;

/**
 * An attribute of construction elements that the inspector sets by script text: the text the user
 * enters becomes, through buildValue, the assignment that the script runs on the inspected node's
 * elements.
 */
public abstract class ValueWriter extends StringValueBase {

	public ValueWriter(int type, int group, int index, int id) {
		super(type, group, index, id);
	}

	/**
	 * The script text that gives the node's elements the value val (itself script text).
	 */
	public abstract String buildValue(ElementFactory host, String val, AttributedNode node);
}
