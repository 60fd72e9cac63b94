package app.editor;

/**
 * A task taken from an ObjectPool: on the job thread it performs its work, then releases itself
 * back into its pool.
 */
public abstract class PooledAction extends Task {

	public abstract void perform();

	public abstract void release();

	@Override
	public void execute() {
		perform();
	}

	@Override
	public void finish() {
		release();
	}
}
