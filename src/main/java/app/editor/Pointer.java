package app.editor;

/**
 * Where the selection tool picks: a port and a screen point in it (Kernel.updatePosition sets
 * them from the mouse).
 */
public class Pointer {

	public Kernel port;

	public int x, y;
}
