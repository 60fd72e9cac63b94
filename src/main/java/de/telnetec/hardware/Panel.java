package de.telnetec.hardware;

import app.editor.IconBase;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The palette tool of a panel (PanelBlock).
 */
public class Panel extends IconBase {

	public Image createBaseImage(Color c) {
		Graphics g = createFilledImage(c, 45, 60);
		drawPanel(g);
		return iconImage;
	}
}
