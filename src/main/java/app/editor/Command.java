package app.editor;

/**
 * One entry of the undo history. For each edit the undo list keeps the command that takes it back
 * (a deletion is kept as the DeleteAction that restores the elements, an addition as the
 * RemoveElementsAction that takes them out again), so undoing an entry runs it. inverse gives the
 * command that takes an entry back in turn.
 */
public abstract class Command {

	/**
	 * Performs the command; false when there was nothing it could do.
	 */
	public abstract boolean execute();

	/**
	 * The command that takes this one back (an undone entry's inverse is what redo runs); null
	 * for a command that has none.
	 */
	public Command inverse() {
		return null;
	}

	/**
	 * Runs the command, since what the undo list holds already takes an edit back.
	 */
	public boolean undo() {
		return execute();
	}

	/**
	 * Running a command does not change it, so a command is its own copy; a CommandList, which
	 * empties itself when undone, copies its children.
	 */
	public Command copy() {
		return this;
	}

	public boolean isValid() {
		return true;
	}

	public boolean isEquivalent(Command other) {
		return other == this;
	}

	/**
	 * Told that a port was closed. A command that refers to the port turns invalid here, and its list
	 * then drops it; the commands written so far refer to none.
	 */
	public void applyFilter(Kernel port) {
	}

	/**
	 * Sends the command to the other members of the collaboration session (see Session). Only a
	 * deletion has something to send.
	 */
	public void postDelete() {
	}
}
