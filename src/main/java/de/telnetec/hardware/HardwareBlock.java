package de.telnetec.hardware;

import app.editor.ElementBase;
import app.editor.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A hardware block whose body is the picture of its tool (drawn with IconBase's pictures): in
 * full colour while its first output (without outputs, its first input) is wired, pale while it
 * is free.
 */
public abstract class HardwareBlock extends ElementBase {

	/**
	 * The block is named after its tool (GateBlock: "Gate") and as large as the tool's picture.
	 */
	protected HardwareBlock() {
		setLabel(getClass().getSimpleName().replace("Block", ""));
		setSize(45, 60);
	}

	/**
	 * Draws the block's picture, its corner at 0, 0.
	 */
	protected abstract void drawIcon(Graphics g);

	/**
	 * Draws the body on the colour c into images of resX by resY, clear outside the block.
	 */
	public void drawBody(Color c, int resX, int resY) {
		setImage(picture(c, resX, resY, false));
		setHoverImage(picture(c, resX, resY, true));
	}

	private Image picture(Color c, int resX, int resY, boolean free) {
		Image image = GraphicsUtil.createTranslucentImage(resX, resY);
		Graphics g = image.getGraphics();
		g.clipRect(0, 0, Math.min(getWidth(), resX), Math.min(getHeight(), resY));
		g.setColor(c);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawIcon(g);
		if (free) {
			g.setColor(new Color(255, 255, 255, 120));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.dispose();
		return image;
	}
}
