package app.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * A tool of a hardware palette (Palette): its icon, drawn at the tool's place on the board
 * (DrawingCanvas), places a new block of its kind. The block class is the tool's class name with
 * "Block" appended (de.telnetec.hardware.Gate places GateBlocks).
 */
public abstract class ToolIcon {

	/** The image the last icon was drawn into (IconBase.createFilledImage). */
	public static Image iconImage;

	private Image image;

	private int left = -300;

	private int top;

	private int height;

	/**
	 * Draws the icon on the background colour, for a place top pixels down the board, shown
	 * height pixels high.
	 */
	public void initialize(Color background, int top, int height) {
		this.top = top;
		this.height = height;
		image = renderIcon(background);
	}

	/**
	 * Draws the icon into a new image on the colour c.
	 */
	public abstract Image renderIcon(Color c);

	public int getIconHeight() {
		return height;
	}

	/**
	 * The width the icon is shown at: its image scaled to the icon height.
	 */
	public int getIconWidth() {
		return image == null ? height : image.getWidth(null) * height / Math.max(1, image.getHeight(null));
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public boolean contains(int x, int y) {
		return x >= left && x < left + getIconWidth() && y >= top && y < top + height;
	}

	public void paint(Graphics g, ImageObserver observer) {
		if (image != null) {
			g.drawImage(image, left, top, getIconWidth(), height, observer);
		}
	}

	/**
	 * A new block of the tool's kind, with its size and connectors (onInit), not yet placed.
	 */
	public ElementBase createElement() {
		try {
			ElementBase block = (ElementBase) Class.forName(getClass().getName() + "Block").newInstance();
			block.onInit();
			return block;
		} catch (Exception e) {
			throw new IllegalStateException("no block for " + getClass().getName() + ": " + e);
		}
	}
}
