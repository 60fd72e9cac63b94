package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Hashtable;

/**
 * A command that gives elements a set of script attributes (name to value): running it copies the
 * attributes into each element's own table.
 */
public class SimpleCommand extends Command {

	private PGElement[] elements = new PGElement[0];

	private Hashtable attributes = new Hashtable();

	public void setElements(PGElement[] elements) {
		this.elements = elements;
	}

	public void setAttributes(Hashtable attributes) {
		this.attributes = new Hashtable(attributes);
	}

	/** False when there is nothing to give or no element to give it to. */
	@Override
	public boolean execute() {
		for (PGElement e : elements) {
			e.attributes.putAll(attributes);
		}
		return elements.length > 0 && !attributes.isEmpty();
	}
}
