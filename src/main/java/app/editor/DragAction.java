package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A replayed mouse drag event: the tool's mouseDragged on the port.
 */
public class DragAction extends MouseAction {

	private DragAction(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		super(tool, event, coordinates, port);
	}

	public static DragAction create(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		return new DragAction(tool, event, coordinates, port);
	}

	protected void perform() {
		tool.mouseDragged(port, event);
	}
}
