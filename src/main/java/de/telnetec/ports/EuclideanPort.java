package de.telnetec.ports;

import app.editor.ElementFactory;
import app.editor.Kernel;
import app.editor.SceneWriter;
import app.editor.ScreenPoint;
import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * The Euclidean view: a homogeneous point [x, y, z] is drawn at (x/z, y/z) in a plane scaled by
 * `scale` pixels per unit, with the y axis up and the plane's origin at (originX, originY).
 */
public class EuclideanPort extends Kernel {

	public double scale = 25.0;

	public double originX = 300;

	public double originY = 225;

	public EuclideanPort(ElementFactory kernel) {
		super(kernel);
	}

	/** A port a construction file names; the reader gives it its kernel. */
	public EuclideanPort() {
		this(null);
	}

	public String getTypeName() {
		return "EuclideanPort";
	}

	public void toScreen(Vec v, ScreenPoint p) {
		Vec n = new Vec(v).normalizeThird();
		p.x = originX + scale * n.re0;
		p.y = originY - scale * n.re1;
	}

	public void write(SceneWriter writer) {
		writer.writeDoubleSetter("Scale", scale);
		writer.writeDoubleSetter("OriginX", originX);
		writer.writeDoubleSetter("OriginY", originY);
	}

	public void setScale(double scale) {
		this.scale = scale;
		repaint();
	}

	public void setOriginX(double x) {
		originX = x;
		repaint();
	}

	public void setOriginY(double y) {
		originY = y;
		repaint();
	}

	/** Keeps the plane's origin in the middle of the view when it is resized. */
	public void updateLayout() {
		originX = getWidth() / 2.0;
		originY = getHeight() / 2.0;
		repaint();
	}

	protected void paintView(Graphics g) {
	}
}
