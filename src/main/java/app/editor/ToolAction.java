package app.editor;

import java.awt.event.KeyEvent;

/**
 * A pooled action that hands an input event of a port to a tool on the job thread (KeyAction).
 */
public abstract class ToolAction extends PooledAction {

	protected Tool tool;

	protected KeyEvent event;

	protected void init(Tool tool, KeyEvent event) {
		this.tool = tool;
		this.event = event;
	}
}
