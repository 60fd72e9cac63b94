package de.telnetec.hardware;

import app.editor.IconBase;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A switch: a panel with a red knob and one output.
 */
public class SwitchBlock extends HardwareBlock {

	public void onInit() {
		setLabel("Switch");
		setSize(45, 60);
		addOutput("out", 37, 45);
	}

	protected void drawIcon(Graphics g) {
		IconBase.drawPanel(g);
		g.setColor(Color.black);
		g.fillOval(15, 10, 15, 15);
		g.setColor(Color.red);
		g.fillOval(16, 11, 13, 13);
	}
}
