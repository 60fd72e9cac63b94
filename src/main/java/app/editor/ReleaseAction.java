package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A replayed mouse release event: the tool's mouseReleased on the port.
 */
public class ReleaseAction extends MouseAction {

	private ReleaseAction(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		super(tool, event, coordinates, port);
	}

	public static ReleaseAction create(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		return new ReleaseAction(tool, event, coordinates, port);
	}

	protected void perform() {
		tool.mouseReleased(port, event);
	}
}
