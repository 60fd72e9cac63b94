package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Gives an element back the Coords it had before a change (UndoManager.recordChange); the
 * inverse gives it the later ones again.
 */
public class AppearanceChange extends Command {

	private final PGElement element;

	private final Coords oldCoords;

	private final Coords newCoords;

	public AppearanceChange(PGElement element, Coords oldCoords, Coords newCoords) {
		this.element = element;
		this.oldCoords = oldCoords;
		this.newCoords = newCoords;
	}

	@Override
	public boolean execute() {
		element.setCoords(oldCoords);
		return true;
	}

	@Override
	public Command inverse() {
		return new AppearanceChange(element, newCoords, oldCoords);
	}

	/**
	 * A change recorded without earlier Coords has nothing to give back, so a list refuses it.
	 */
	@Override
	public boolean isValid() {
		return oldCoords != null;
	}

	@Override
	public String toString() {
		return "Coords of " + element;
	}
}
