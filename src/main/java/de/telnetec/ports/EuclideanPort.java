package de.telnetec.ports;

import app.editor.ElementFactory;
import app.editor.Kernel;
import app.editor.Projector;
import app.editor.SceneWriter;
import app.editor.ScreenPoint;
import app.editor.ScriptCanvas;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The Euclidean view: a homogeneous point [x, y, z] is drawn at (x/z, y/z) in a plane scaled by
 * `scale` pixels per unit, with the y axis up and the plane's origin at (originX, originY).
 */
public class EuclideanPort extends Kernel {

	public double scale = 25.0;

	public double originX = 300;

	public double originY = 225;

	/** The view options a capture sets (grid, axes, snapping to the grid). */
	public final javax.swing.JToggleButton.ToggleButtonModel mesh = new javax.swing.JToggleButton.ToggleButtonModel(),
			axes = new javax.swing.JToggleButton.ToggleButtonModel(), snap = new javax.swing.JToggleButton.ToggleButtonModel();

	/** The step of a keyboard move, in pixels. */
	public int deltaFactor = 1;

	public void setDeltaFactor(int factor) {
		deltaFactor = factor;
	}

	/** Gives the view the size a capture was recorded at. */
	public void resizeView(int width, int height) {
		setPreferredSize(new java.awt.Dimension(width, height));
		setSize(width, height);
	}

	public void updateView() {
		updateEdges();
		repaint();
	}



	/** Labels keep this many pixels from the view's border. */
	public double margin = 5;

	/** The view's border lines, margin inside it, in plane coordinates; updateEdges keeps them. */
	public Vec upperEdge = new Vec(), lowerEdge = new Vec(), leftEdge = new Vec(), rightEdge = new Vec();

	/** The port's projection; false for a point at infinity. */
	public final Projector transform = new Projector() {
		public boolean project(Vec v, ScreenPoint p) {
			if (Math.abs(v.re2) < 1e-12 * (Math.abs(v.re0) + Math.abs(v.re1))) {
				return false;
			}
			toScreen(v, p);
			return !Double.isNaN(p.x) && !Double.isNaN(p.y);
		}
	};

	public EuclideanPort(ElementFactory kernel) {
		super(kernel);
		viewFactory = new EuclideanHandleFactory(this);
		// A press picks what the construction's scripts drew there.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				ScriptCanvas.pickAt(EuclideanPort.this.kernel, EuclideanPort.this, e.getX(), e.getY());
			}
		});
	}

	public void screenToWorld(int x, int y, Vec v) {
		v.setReal3((x - originX) / scale, (originY - y) / scale, 1);
	}

	/** Sets the border lines, margin inside the view, from its size, scale and origin. */
	public void updateEdges() {
		Vec a = new Vec(), b = new Vec(), c = new Vec(), d = new Vec();
		a.setReal3((margin - originX) / scale, (originY - margin) / scale, 1);
		b.setReal3((getWidth() - margin - originX) / scale, (originY - margin) / scale, 1);
		c.setReal3((getWidth() - margin - originX) / scale, (originY - getHeight() + margin) / scale, 1);
		d.setReal3((margin - originX) / scale, (originY - getHeight() + margin) / scale, 1);
		upperEdge.product(a, b);
		rightEdge.product(b, c);
		lowerEdge.product(c, d);
		leftEdge.product(d, a);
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
		if (traceSettings.mode != 0) {
			writer.writeIntSetter("TraceMode", traceSettings.mode);
		}
		if (background != null) {
			writer.writeSetter("BackgroundImage", background.toScript());
		}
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
		updateEdges();
		// The construction's "Draw" scripts draw below the elements, on every repaint.
		ScriptCanvas.paintScripts(kernel, this, g);
		paintViews((Graphics2D) g);
	}
}
