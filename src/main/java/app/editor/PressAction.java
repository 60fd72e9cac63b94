package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A replayed mouse press event: the tool's mousePressed on the port.
 */
public class PressAction extends MouseAction {

	private PressAction(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		super(tool, event, coordinates, port);
	}

	public static PressAction create(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		return new PressAction(tool, event, coordinates, port);
	}

	protected void perform() {
		tool.mousePressed(port, event);
	}
}
