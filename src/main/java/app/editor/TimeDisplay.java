package app.editor;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The replay's timecode over a port (CaptureReplayer): hours:minutes:seconds:frames of 25 a second.
 */
public class TimeDisplay extends Overlay {

	private String text = "";

	public TimeDisplay() {
		super(null);
	}

	/** Shows the hours, the minutes of the hour and the frames of the minute, as h:mm:ss:ff. */
	public void setTime(long hours, long minutes, long frames) {
		text = String.format("%d:%02d:%02d:%02d", hours, minutes, frames / 25, frames % 25);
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
