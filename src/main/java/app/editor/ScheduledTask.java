package app.editor;

/**
 * A task the Refresher runs repeatedly: runFrame, then again after getInterval milliseconds; a
 * negative interval ends the repetition.
 */
public abstract class ScheduledTask {

	public abstract void runFrame();

	public abstract long getInterval();
}
