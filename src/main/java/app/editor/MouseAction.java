package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A replayed mouse event handed to a tool on the job thread (PressAction, DragAction ...).
 */
public abstract class MouseAction implements Runnable {

	protected EditTool tool;

	protected MouseEvent event;

	protected Vec coordinates;

	protected Kernel port;

	protected MouseAction(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		// Only edit tools take mouse events (EventManager hands them the same way).
		this.tool = tool instanceof EditTool ? (EditTool) tool : null;
		this.event = event;
		this.coordinates = coordinates;
		this.port = port;
	}

	public void run() {
		if (tool != null) {
			perform();
		}
	}

	protected abstract void perform();
}
