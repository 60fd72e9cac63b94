package app.editor;

/**
 * A mode of the edit state: while recording, elements matched by the construction are handed to it.
 */
public interface StateMode {

	void record(de.telnetec.geometry.PGElement element);
}
