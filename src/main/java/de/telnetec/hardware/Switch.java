package de.telnetec.hardware;

import app.editor.ToggleBase;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The palette tool of a switch (SwitchBlock): a panel with a knob.
 */
public class Switch extends ToggleBase {

	public Image createBaseImage(Color c) {
		Graphics g = createFilledImage(c, 45, 60);
		drawPanel(g);
		drawLargeDisc(g, 22, 17, Color.red);
		return iconImage;
	}
}
