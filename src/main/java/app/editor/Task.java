package app.editor;

/**
 * A unit of work for the job thread (Refresher): execute does the work, finish runs after it
 * (pooled tasks return themselves to their pool there). run does both, in that order.
 */
public abstract class Task implements Runnable {

	public abstract void execute();

	public void finish() {
	}

	public void run() {
		execute();
		finish();
	}
}
