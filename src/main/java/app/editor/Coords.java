package app.editor;

/**
 * An element's bookkeeping in the construction: its id, whether it is marked or pinned, and its
 * state. DEFAULT is shared by elements that have no coordinates of their own yet.
 */
public class Coords {

	public static final Coords DEFAULT = new Coords();

	public int id;

	public boolean marked;

	public boolean pinned;

	public int state;

	public Coords() {
	}

	public Coords(Coords c) {
		id = c.id;
		marked = c.marked;
		pinned = c.pinned;
		state = c.state;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
}
