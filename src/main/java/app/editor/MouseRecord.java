package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A captured mouse event (pressed, released, clicked, dragged, moved) on a port, with the tool it
 * was made in and the plane point under the mouse.
 */
public class MouseRecord extends TimelineEntry {

	public MouseEvent mouseEvent;

	public Vec coordinates;

	private String mode;

	public MouseRecord(ElementFactory parent, Kernel port, int id, int modifiers, int x, int y, int clickCount,
			boolean popupTrigger, String type, String mode, double xr, double xi, double yr, double yi, double zr,
			double zi) {
		super(parent);
		this.type = type;
		this.mode = mode;
		mouseEvent = new MouseEvent(port, id, System.currentTimeMillis(), modifiers, x, y, clickCount, popupTrigger);
		coordinates = new Vec(xr, xi, yr, yi, zr, zi);
	}

	public String getMode() {
		return mode;
	}
}
