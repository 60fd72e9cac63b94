package de.telnetec.hardware;

import app.editor.IconBase;

import java.awt.Graphics;

/**
 * A panel: one input on the left, one output on the right.
 */
public class PanelBlock extends HardwareBlock {

	public void onInit() {
		addInput("in", 7, 30);
		addOutput("out", 37, 30);
	}

	protected void drawIcon(Graphics g) {
		IconBase.drawPanel(g);
	}
}
