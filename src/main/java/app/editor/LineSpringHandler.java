package app.editor;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * The spring of a line view: a zigzag coil between the line's ends on screen (LineView.start and
 * end), WINDINGS turns of AMPLITUDE pixels to each side, in the line's colour.
 */
public class LineSpringHandler extends SpringHandler {

	public static final int WINDINGS = 12;

	public static final double AMPLITUDE = 6.0;

	private final double[] xs = new double[2 * WINDINGS + 3];

	private final double[] ys = new double[2 * WINDINGS + 3];

	private int count;

	public void update() {
		LineView view = (LineView) host;
		double x0 = view.start.getX(), y0 = view.start.getY();
		double dx = view.end.getX() - x0, dy = view.end.getY() - y0;
		double len = Math.hypot(dx, dy);
		count = 0;
		if (len == 0 || Double.isNaN(len)) {
			return;
		}
		double nx = -dy / len * AMPLITUDE, ny = dx / len * AMPLITUDE;
		// straight ends of a tenth of the length each, the coil between them
		xs[count] = x0;
		ys[count++] = y0;
		int n = 2 * WINDINGS;
		for (int i = 0; i <= n; i++) {
			double t = 0.1 + 0.8 * i / n;
			double side = i == 0 || i == n ? 0 : (i % 2 == 1 ? 1 : -1);
			xs[count] = x0 + t * dx + side * nx;
			ys[count++] = y0 + t * dy + side * ny;
		}
		xs[count] = x0 + dx;
		ys[count++] = y0 + dy;
	}

	public void paint(Graphics2D g) {
		LineView view = (LineView) host;
		if (!view.enabled) {
			return;
		}
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke((float) view.drawWidth));
		g.setColor(view.getColor(view.getDrawState(), view.getAppearance()));
		for (int i = 1; i < count; i++) {
			g.draw(new Line2D.Double(xs[i - 1], ys[i - 1], xs[i], ys[i]));
		}
		g.setStroke(s);
	}

	public boolean contains(int x, int y) {
		for (int i = 1; i < count; i++) {
			if (Line2D.ptSegDist(xs[i - 1], ys[i - 1], xs[i], ys[i], x, y) < 6.0) {
				return true;
			}
		}
		return false;
	}
}
