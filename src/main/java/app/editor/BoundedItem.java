package app.editor;

/**
 * An attribute's description (its type): where it shows in the inspector (category, group and
 * place in the group), its id, which the AttributedNode's evaluate and evaluateInto switch on,
 * and, in each subclass, the kind of value it takes. Its name in files and scripts is the one
 * AttributeNames gives for the id.
 */
public abstract class BoundedItem {

	public final int type;

	public final int group;

	public final int index;

	public final int id;

	/**
	 * The fifth constructor argument; the code does not tell what it marks.
	 */
	public final boolean flag;

	public BoundedItem(int type, int group, int index, int id) {
		this(type, group, index, id, false);
	}

	public BoundedItem(int type, int group, int index, int id, boolean flag) {
		this.type = type;
		this.group = group;
		this.index = index;
		this.id = id;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	/**
	 * The name a construction file's setAttribute line uses; null for an id without one.
	 */
	public String getKey() {
		return AttributeNames.nameOf(id);
	}

	/**
	 * Whether a file may set this attribute, so SceneWriter writes it.
	 */
	public boolean isSettable() {
		return true;
	}

	/**
	 * Turns what an editor for this type gives into the value that evaluateInto takes.
	 */
	public abstract AttributeValue parse(Object value);

	public abstract void accept(Visitor visitor, String name);

	public abstract String getTypeName();



	/** Whether the inspector lets the user select the attribute. */
	public boolean isSelectable() {
		return true;
	}

	/** A short description for messages. */
	public String describe() {
		return toString();
	}

	@Override
	public String toString() {
		return getKey() + "[" + id + "]";
	}
}
