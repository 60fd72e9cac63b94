package app.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Vector;

/**
 * Screen shapes of a view filled in one colour (LineView.shape).
 */
public class LineShape {

	private final Vector<Shape> parts = new Vector<Shape>();

	private Color color = Color.black;

	public void clear() {
		parts.clear();
	}

	public void add(Shape s) {
		parts.add(s);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public boolean contains(double x, double y) {
		for (Shape s : parts) {
			if (s.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/** Fills the shapes; settings are the port's draw options (the shapes do not depend on them). */
	public void render(ViewSettings settings, Graphics2D g) {
		g.setColor(color);
		for (Shape s : parts) {
			g.fill(s);
		}
	}
}
