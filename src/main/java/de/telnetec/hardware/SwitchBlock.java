package de.telnetec.hardware;

import app.editor.IconBase;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A switch: a panel with a red knob and one output.
 */
public class SwitchBlock extends HardwareBlock {

	public void onInit() {
		addOutput("out", 37, 45);
	}

	protected void drawIcon(Graphics g) {
		IconBase.drawPanel(g);
		new Switch().drawLargeDisc(g, 22, 17, Color.red);
	}
}
