package app.editor;

/**
 * A task that leaves a result: execute stores it in result, and GuiUtils.runJobBlocking returns
 * it to the waiting caller.
 */
public abstract class Job extends Task {

	public Object result;
}
