package de.telnetec.ports;

import app.editor.ElementFactory;
import app.editor.Kernel;
import app.editor.SceneWriter;
import app.editor.ScreenPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * A port that lists the construction as text, one element a line.
 */
public class TextPort extends Kernel {

	/** The height of a line of text: the list's lines are this far apart. */
	public static final int textHeight = 15;

	public TextPort(ElementFactory kernel) {
		super(kernel);
	}

	/** A port a construction file names; the reader gives it its kernel. */
	public TextPort() {
		this(null);
	}

	public String getTypeName() {
		return "TextPort";
	}

	/** A text port has no plane: every point is at its top left corner. */
	public void toScreen(Vec v, ScreenPoint p) {
		p.x = 0;
		p.y = 0;
	}

	/** A text port has no plane: every screen point shows the origin. */
	public void screenToWorld(int x, int y, Vec v) {
		v.setReal3(0, 0, 1);
	}

	public void write(SceneWriter writer) {
	}

	/** Lists the kernel's elements again. */
	public void refresh() {
		reset();
		for (PGElement e : kernel.scene.elementList) {
			add(e, kernel);
		}
	}

	protected void paintView(Graphics g) {
		g.setColor(kernel.palette.getBlack());
		for (int i = 0; i < shown.size(); i++) {
			g.drawString(String.valueOf(shown.get(i)), 5, 15 * (i + 1));
		}
	}
}
