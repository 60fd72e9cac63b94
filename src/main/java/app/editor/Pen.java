package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * The mark of a point, set up when its view is updated and painted when it is drawn: a dot of a
 * radius (width) at the point's place, filled and outlined in colours, or an image centred there;
 * a path set on it is filled in the selection colour under the mark, as a halo.
 */
public class Pen {

	private final Kernel port;

	private Vec position;

	private int width;

	private double alpha = 1.0;

	private float lineWidth = 1;

	private Color fillColor;

	private Color borderColor;

	private boolean fill;

	private boolean outline;

	private Image image;

	private Shape path;

	private final ScreenPoint screen = new ScreenPoint();

	public Pen(Kernel port) {
		this.port = port;
	}

	/** Forgets the mark: nothing is painted until it is set up again. */
	public void reset() {
		position = null;
		fill = false;
		outline = false;
		image = null;
		path = null;
		alpha = 1.0;
		lineWidth = 1;
		fillColor = null;
		borderColor = null;
	}

	/** The dot's radius in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** The mark's opacity, 0 to 1. */
	public void setAlpha(double alpha) {
		this.alpha = Math.max(0, Math.min(1, alpha));
	}

	/** The mark's place, and the outline's width from the element's line width. */
	public void setStroke(Vec position, PGElement element) {
		this.position = position;
		lineWidth = Math.max(1, element.coords.getWidth());
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public void setBorderColor(Color c) {
		borderColor = c;
	}

	/** The dot at position is filled. */
	public void setFill(Vec position) {
		this.position = position;
		fill = true;
	}

	/** The dot at position is outlined with the element's line width. */
	public void setOutline(Vec position, PGElement element) {
		setStroke(position, element);
		outline = true;
	}

	/** The image is drawn centred at position instead of a dot. */
	public void setImage(Vec position, Image image) {
		this.position = position;
		this.image = image;
	}

	/** The halo drawn under the mark, in screen coordinates; null for none. */
	public void setPath(Shape path) {
		this.path = path;
	}

	public void paint(Graphics2D g) {
		if (position == null) {
			return;
		}
		if (path != null) {
			g.setColor(port.palette.getSelectionColor());
			g.fill(path);
		}
		port.toScreen(position, screen);
		if (Double.isNaN(screen.x) || Double.isNaN(screen.y) || Double.isInfinite(screen.x) || Double.isInfinite(screen.y)) {
			return;
		}
		if (image != null) {
			g.drawImage(image, (int) (screen.x - image.getWidth(null) / 2.0), (int) (screen.y - image.getHeight(null) / 2.0), null);
			return;
		}
		Ellipse2D dot = new Ellipse2D.Double(screen.x - width, screen.y - width, 2 * width, 2 * width);
		if (fill && fillColor != null) {
			g.setColor(translucent(fillColor));
			g.fill(dot);
		}
		if (outline && borderColor != null) {
			Stroke s = g.getStroke();
			g.setStroke(new BasicStroke(lineWidth));
			g.setColor(translucent(borderColor));
			g.draw(dot);
			g.setStroke(s);
		}
	}

	private Color translucent(Color c) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) Math.round(c.getAlpha() * alpha));
	}
}
