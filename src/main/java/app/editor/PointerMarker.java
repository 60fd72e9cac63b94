package app.editor;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The replayed mouse pointer over a port (CaptureReplayer): a small cross at the last event's place.
 */
public class PointerMarker extends Overlay {

	private int x = -100, y = -100;

	public PointerMarker() {
		super(null);
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.red);
		g.drawLine(x - 6, y, x + 6, y);
		g.drawLine(x, y - 6, x, y + 6);
		g.drawOval(x - 4, y - 4, 8, 8);
	}
}
