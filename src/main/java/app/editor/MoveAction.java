package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A replayed mouse move event: the tool's mouseMoved on the port.
 */
public class MoveAction extends MouseAction {

	private MoveAction(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		super(tool, event, coordinates, port);
	}

	public static MoveAction create(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		return new MoveAction(tool, event, coordinates, port);
	}

	protected void perform() {
		tool.mouseMoved(port, event);
	}
}
