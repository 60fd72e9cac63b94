package de.telnetec.algorithms;

import app.editor.ExternalContext;
import app.editor.ExternalElement;
import app.editor.ExternalParameter;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * The README's example of a user's algorithm: around its two input points it draws a grid, the
 * segment between them, an arc over it, its midpoint, a text, an image, a pick and a see-through
 * triangle.
 */
public class Sketch extends ExternalElement {

	private final BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);

	public void onCreated() {
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				image.setRGB(x, y, 0x0000ff);
			}
		}
	}

	public void configure(ExternalContext c) {
		ExternalParameter[] p = getElementsOfType();
		Vec a = new Vec(p[0].getPosition()).normalizeThird(), b = new Vec(p[1].getPosition()).normalizeThird();
		double mx = (a.re0 + b.re0) / 2, my = (a.re1 + b.re1) / 2;
		c.addGrid(new Vec(-4, -4, 1), new Vec(4, 4, 1), null, 4, 2);
		c.setLineColor(Color.red);
		c.setLineWidth(5);
		c.addSegment(a, b);
		c.setLineWidth(2);
		c.addArc(a, new Vec(mx, my + 2, 1), b, 2);
		c.setFillColor(Color.yellow);
		c.addPoint(mx, my);
		c.setTextColor(Color.blue);
		c.addText("AB", mx, my - 1, 1);
		c.addImageFill(b, new Vec(b.re0 + 1, b.re1 + 1, 1), true, null, image, 1f, 1);
		c.addPick(a, p[0].point);
		c.setOpacity(0.5);
		c.setFillColor(Color.green);
		c.addTriangle(new Vec(-2.8, 2.3, 1), new Vec(-2.2, 2.3, 1), new Vec(-2.5, 3.6, 1));
	}
}
