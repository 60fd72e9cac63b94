package app.editor;

import java.awt.Color;

/**
 * How a connector of a hardware block looks: on (black) while it is wired to another connector,
 * off (white) while it is free.
 */
public class ConnectorStyle {

	private boolean on;

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public Color getFill() {
		return on ? Color.black : Color.white;
	}
}
