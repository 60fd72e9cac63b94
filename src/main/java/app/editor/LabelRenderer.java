package app.editor;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * The label of a point, set up when its view is updated and drawn when it is painted: a text
 * whose top left corner sits at an offset (in pixels, y up) from the point's place, in the label
 * font styled as the element says, in a colour, faded by its opacity and by the element's depth.
 */
public class LabelRenderer {

	private final Kernel port;

	private Vec anchor;

	private double alpha = 1.0;

	private Color color = Color.black;

	private String text;

	private double dx, dy;

	private int angle;

	private double depth;

	private int style;

	private final ScreenPoint screen = new ScreenPoint();

	public LabelRenderer(Kernel port) {
		this.port = port;
	}

	/** Forgets the label: nothing is drawn until it is set up again. */
	public void reset() {
		text = null;
		anchor = null;
		alpha = 1.0;
	}

	/** The place the label's offset is measured from. */
	public void setFill(Vec anchor) {
		this.anchor = anchor;
	}

	public void setAlpha(double alpha) {
		this.alpha = Math.max(0, Math.min(1, alpha));
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Sets the label up: its text, offset (dx right, dy up), rotation in degrees, the element's
	 * depth (0 in front; deeper labels fade), the size of the element's mark (line width and point
	 * size, which the offset already clears) and the font style (Font.PLAIN, BOLD, ITALIC).
	 */
	public void draw(String text, double dx, double dy, int angle, double depth, int width, int height, int style) {
		this.text = text;
		this.dx = dx;
		this.dy = dy;
		this.angle = angle;
		this.depth = Math.max(0, depth);
		this.style = style;
	}

	/** Draws the label, unless the port's settings hide labels. */
	public void draw(ViewSettings options, Graphics2D g) {
		if (text == null || text.length() == 0 || anchor == null || (options != null && !options.showLabels)) {
			return;
		}
		port.toScreen(anchor, screen);
		if (Double.isNaN(screen.x) || Double.isNaN(screen.y)) {
			return;
		}
		Font f = LabelFont.font.deriveFont(style);
		FontMetrics m = LabelFont.metricsOf(f);
		double opacity = alpha / (1 + depth);
		double x = screen.x + dx;
		double y = screen.y - dy;
		AffineTransform saved = g.getTransform();
		Font savedFont = g.getFont();
		if (angle != 0) {
			g.rotate(Math.toRadians(-angle), x, y);
		}
		g.setFont(f);
		g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) Math.round(color.getAlpha() * opacity)));
		g.drawString(text, (float) x, (float) (y + m.getAscent()));
		g.setFont(savedFont);
		g.setTransform(saved);
	}
}
