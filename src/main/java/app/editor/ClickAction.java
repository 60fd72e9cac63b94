package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A replayed mouse click event: the tool's mouseClicked on the port.
 */
public class ClickAction extends MouseAction {

	private ClickAction(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		super(tool, event, coordinates, port);
	}

	public static ClickAction create(Tool tool, MouseEvent event, Vec coordinates, Kernel port) {
		return new ClickAction(tool, event, coordinates, port);
	}

	protected void perform() {
		tool.mouseClicked(port, event);
	}
}
