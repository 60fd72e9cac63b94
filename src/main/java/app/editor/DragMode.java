package app.editor;

import de.telnetec.modes.Move;

import java.util.Vector;

/**
 * The drag session of a running animation: while it plays the user keeps dragging with the Move
 * tool, and the session (the kernel's physics world) takes those drags into the animation.
 * MoveModeController hands it the Move tool on start and drives it through play, pause and stop.
 */
public abstract class DragMode {

	/** The Move tool the user drags with while the animation runs; set on start. */
	public Move move;

	/** The elements the session holds; more than two of them make the animation control show. */
	public Vector selection = new Vector();

	/** On start, once move is set: gets ready to take drags made with move. */
	public abstract void prepareDragging();

	/** On start and resume: the session takes drags from now on. */
	public abstract void activate();

	/** On pause: drags no longer go into the animation until resumeDragging. */
	public abstract void pauseDragging();

	/** On resume after a pause, before activate. */
	public abstract void resumeDragging();

	/** On stop: lets go of whatever is being dragged. */
	public abstract void stopDragging();

	/** After a stop or pause: brings the handles of the dragged elements up to date. */
	public abstract void updateHandles();

	/** On stop, last: the session ends; prepareDragging starts the next one. */
	public abstract void endMode();
}
