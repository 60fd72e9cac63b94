package app.editor;

/**
 * Controls the scheduled tasks (animations and other periodic work) that the job thread runs.
 */
public class Scheduler {

	/**
	 * Stops every scheduled task, whichever kernel it belongs to.
	 */
	public static void stopAll() {
		ElementFactory.refresher.stopScheduled();
	}
}
