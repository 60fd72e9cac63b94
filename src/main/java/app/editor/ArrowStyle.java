package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * The arrow of a segment: its kind of head (Coords.arrow: 1 to 3) and its size, taken from the
 * segment's appearance.
 */
public class ArrowStyle {

	public final PGElement source;

	private final int type;

	private final int size;

	public ArrowStyle(PGElement source, Coords a) {
		this.source = source;
		this.type = a.arrow;
		this.size = a.size;
	}

	public int getType() {
		return type;
	}

	public int getSize() {
		return size;
	}
}
