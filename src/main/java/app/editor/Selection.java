package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

/**
 * An ordered set of construction elements, e.g. the elements the user has selected, or the inputs
 * handed to an algorithm.
 */
public class Selection {

	private final ArrayList elements = new ArrayList();

	/**
	 * Appends the element; the same element may be added twice.
	 */
	public void add(PGElement element) {
		elements.add(element);
	}

	public PGElement get(int i) {
		return (PGElement) elements.get(i);
	}

	public int size() {
		return elements.size();
	}

	public void clear() {
		elements.clear();
	}

	/**
	 * The elements' names, each quoted as a script string and separated by commas, as the
	 * arguments of a call (SceneWriter.writeCall).
	 */
	public String asText() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i != 0) {
				buf.append(',');
			}
			buf.append(Strings.quote(get(i).name));
		}
		return buf.toString();
	}
}
