package app.editor;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The replay's timecode over a port (CaptureReplayer): hours:seconds:frames of 25 a second.
 */
public class TimeDisplay extends Overlay {

	private String text = "";

	public TimeDisplay() {
		super(null);
	}

	public void setTime(long hours, long minutes, long frames) {
		text = hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (frames < 10 ? "0" : "") + frames;
		repaint();
	}

	public String getText() {
		return text;
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.black);
		g.drawString(text, 8, getHeight() - 8);
	}
}
