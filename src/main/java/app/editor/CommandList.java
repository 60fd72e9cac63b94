package app.editor;

import java.util.Vector;

/**
 * a class the represents a list of commands. when this list is executed, all its
 * commands are executed. this command has a name, so that when it appears in an
 * undo list, its semantic meaning is obvious.
 */
public class CommandList extends Command {
	// the commands in this list.
	private Vector children;

	// what is called when this command is undone.
	private Callback callback;

	// the string identifier of this set of commands.
	private String name;
	/**
	 * Returns null rather than throwing when the list is empty.
	 */
	public Command lastChild(){
		if( children.isEmpty()  ) return null;
		return (Command) children.lastElement();
	}

	/**
	 * a new list of commands with default name.
	 */
	public CommandList() {
		this("List");
	}

	/**
	 * a list with the names specified.
	 * 
	 * @param name
	 *            the name to use.
	 */
	public CommandList(String name) {
		children = new Vector();
		this.name = name;
	}

	public CommandList(String name, Callback callback) {
		this(name);
		this.callback = callback;
	}

	public void clear() {
		children.removeAllElements();
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	/**
	 * removes commands from the end of this list until one of them can be undone;
	 * that command is run and its inverse is added to targetList.
	 * @param targetList the list that receives the inverse.
	 * @return true if a command was undone, false if none could be.
	 */
	public boolean undoInto(CommandList targetList) {
		while ( ! children.isEmpty() ) {
			Command top = (Command) children.lastElement();
			// The inverse is taken before undo runs, so it records the state the command takes
			// back (the values an attribute has now).
			Command inverse = top.inverse();
			// The popped command is discarded even when its undo fails, so the loop keeps trying
			// older commands until one succeeds or the list is empty.
			children.removeElement(top);
			if (top.undo()) {
				SingletonHolder.getDefault().info("success in undoing " + top);
				// move the inverse into the target list; undo has already run the command.
				targetList.add(inverse);
				return true;
			}
		}
		return false;
	}

	/**
	 * reverses all of the individually undoable commands. runs the callback, if there is one.
	 */
	@Override
	public boolean undo() {
		// The index only counts iterations; each pass removes the current last element, so
		// children are undone newest first and the list ends empty.
		for (int i = children.size() - 1; i > -1; i--) {
			Command com = (Command) children.lastElement();
			children.removeElement(com);
			com.undo();
		}
		if (callback != null)
			callback.call();

		// always undoable
		return true;
	}

	@Override
	public boolean isValid() {
		// An empty list is never valid, so add() on another list rejects it.
		return super.isValid() && ! children.isEmpty();
	}

	/**
	 * add a new command to this list.
	 * 
	 * @param toAdd
	 *            the new command.
	 * @return true if the command was valid and added, false otherwise.
	 */
	public boolean add(Command toAdd) {
		// Null and invalid commands are refused here, so every stored child was valid when it was
		// added.
		if (toAdd == null || ! toAdd.isValid() ) return false;
		children.addElement(toAdd);
		return true;
	}

	/**
	 * copies by copying all of its subcommands, last to first, and returning the new copy.
	 */
	@Override
	public Command copy() {
		CommandList copy = new CommandList(name);
		// Walking from the end means the copy holds the children in reverse order, and children
		// whose copy is null are dropped.
		for (int i = children.size() - 1; i > -1; i--) {
			Command currentCopy = ((Command) children.elementAt(i)).copy();
			if( currentCopy!= null )
				copy.children.addElement(currentCopy);
		}
		copy.callback = callback;
		return copy;
	}

	/**
	 * the command that takes this list back: the inverses of its children, the newest first
	 * (undo runs a list from its end), with the same callback. Children without an inverse are
	 * left out.
	 */
	@Override
	public Command inverse() {
		// copy() holds the children (and theirs) in reverse order and as copies, so that an
		// inverse made in place (ToggleElementAction) leaves this list as it is.
		return ((CommandList) copy()).inverseOfCopy();
	}

	private CommandList inverseOfCopy() {
		CommandList inverse = new CommandList(name, callback);
		for (int i = 0; i < children.size(); i++) {
			Command child = (Command) children.elementAt(i);
			inverse.add(child instanceof CommandList ? ((CommandList) child).inverseOfCopy() : child.inverse());
		}
		return inverse;
	}

	/**
	 * as long as all children are equivalent, and this is of the same type.
	 */
	@Override
	public boolean isEquivalent(Command other) {
		if( ! (other instanceof CommandList) )
			return false;
		Vector oc = ((CommandList) other).children;
		int size;
		// Lists of different lengths are never equivalent; children are then compared pairwise in
		// stored order.
		if ((size = oc.size()) != this.children.size())
			return false;
		for (int i = 0; i < size; i++)
			if (!((Command) this.children.elementAt(i)).isEquivalent(
					(Command) oc.elementAt(i)))
				return false;
		return true;
	}

	/**
	 * apply the filter to everything.
	 */
	@Override
	public void applyFilter(Kernel port) {
		for (int i = 0; i < children.size(); i++) {
			Command current = (Command) children.elementAt(i);
			current.applyFilter(port);
			if( ! current.isValid() ){
				// it's not valid now. 
				children.removeElement(current);
				// Stepping back keeps the index on the element that slid into the removed slot, so
				// no child is skipped.
				i--;
			}
		}
	}

	/**
	 * to execute, to execute each of the children.
	 */
	@Override
	public boolean execute() {
		for (int i = 0; i < children.size(); i++) {
			Command com = (Command) children.elementAt(i);
			com.execute();
		}
		return !children.isEmpty();
	}

	/**
	 * @return  a String describing the list.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(name);
		buf.append("=<");
		for (int i = 0; i < children.size(); i++) {
			if (i != 0)
				buf.append(",");
			buf.append(children.elementAt(i));
		}
		buf.append(">");
		return buf.toString();
	}
}
