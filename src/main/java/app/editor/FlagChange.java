package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Gives an element back the in-macro flag it had before addElement made a macro step a real
 * element (UndoManager.recordFlags); the inverse gives it the later flag again.
 */
public class FlagChange extends Command {

	private final PGElement element;

	private final boolean oldFlag;

	private final boolean newFlag;

	public FlagChange(PGElement element, boolean oldFlag, boolean newFlag) {
		this.element = element;
		this.oldFlag = oldFlag;
		this.newFlag = newFlag;
	}

	@Override
	public boolean execute() {
		element.setInMacro(oldFlag);
		return true;
	}

	@Override
	public Command inverse() {
		return new FlagChange(element, newFlag, oldFlag);
	}

	@Override
	public String toString() {
		return "In macro " + element + ": " + oldFlag;
	}
}
