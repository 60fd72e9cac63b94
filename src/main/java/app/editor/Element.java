package app.editor;

import java.awt.Graphics2D;

/**
 * One pooled draw command of an ExternalContext (a segment, a point, a colour, a text ...). Each
 * subclass keeps its own StrokePool: obtain (or create) takes an instance from it and recycle gives
 * it back. getType is the key under which ExternalContext reuses a command of the last frame, so no
 * two subclasses may answer the same type.
 */
public abstract class Element {

	/** The link of the StrokePool's free list; null while the command is in use. */
	public Element next;

	/** The reuse key of the command. */
	public abstract int getType();

	/** Draws the command, or applies the setting it holds, through the renderer. */
	public abstract void draw(Graphics2D g, Renderer2 renderer);

	/** A command from the pool with the same type and values. */
	public abstract Element copy();

	/** Takes the values of a command of the same type. */
	public abstract void copyFrom(Element other);

	/** Gives the command back to its pool; it must not be used afterwards. */
	public abstract void recycle();
}
