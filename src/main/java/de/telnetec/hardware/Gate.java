package de.telnetec.hardware;

import app.editor.IconBase;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The palette tool of a gate (GateBlock).
 */
public class Gate extends IconBase {

	public Image createBaseImage(Color c) {
		Graphics g = createFilledImage(c, 45, 60);
		drawGateIcon(g, true);
		return iconImage;
	}
}
