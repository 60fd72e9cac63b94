package de.telnetec.hardware;

import app.editor.IconBase;

import java.awt.Graphics;

/**
 * A gate on a panel with its stand: inputs at the top left and at the wedge, an output at the
 * stand's foot.
 */
public class GateBlock extends HardwareBlock {

	public void onInit() {
		addInput("a", 7, 15);
		addInput("b", 7, 45);
		addOutput("out", 32, 55);
	}

	protected void drawIcon(Graphics g) {
		IconBase.drawGateIcon(g, true);
	}
}
