package app.editor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A pie menu worked by moving the pointer, as QuikWriting works: a middle zone and eight slices
 * around it, slice 1 at the top and the others counter-clockwise (3 left, 5 bottom, 7 right).
 * Moving out of the middle into a slice opens that slice's submenu; moving on to other slices
 * picks among its items (a blank one, with the return action, goes back and opens the submenu of
 * the slice it lies in); coming back to the middle carries out the item last picked.
 */
public class PieMenu {

	/** Radius of the middle zone. */
	public static final int INNER = 28;

	/** Radius of the pie. */
	public static final int OUTER = 112;

	private static final double SLICE = Math.PI / 4;

	private QuikItem[] root = new QuikItem[9];

	/** The items shown now: the root's or an open submenu's. */
	private QuikItem[] current = root;

	/** The root item whose submenu is open, or null. */
	private QuikItem open;

	/** The slice the pointer is in, 0 in the middle. */
	private int slot;

	private int centerX, centerY;

	/**
	 * The action of blank items: back to the root menu.
	 */
	public final ItemAction returnAction = new ItemAction() {
		public void perform(QuikItem item) {
			current = root;
			open = null;
		}
	};

	public void setItems(QuikItem[] items) {
		root = items;
		current = items;
		open = null;
		slot = 0;
	}

	/**
	 * Puts the middle at x, y and shows the root menu again.
	 */
	public void center(int x, int y) {
		centerX = x;
		centerY = y;
		current = root;
		open = null;
		slot = 0;
	}

	/**
	 * The zone of a point: 0 in the middle, else the slice 1 to 8.
	 */
	private int zoneAt(int x, int y) {
		double dx = x - centerX, dy = centerY - y;
		if (Math.hypot(dx, dy) < INNER) {
			return 0;
		}
		long k = Math.round((Math.atan2(dy, dx) - Math.PI / 2) / SLICE);
		return (int) (((k % 8) + 8) % 8) + 1;
	}

	/**
	 * Follows the pointer to the event's place.
	 */
	public void track(MouseEvent event) {
		int zone = zoneAt(event.getX(), event.getY());
		if (zone == slot) {
			return;
		}
		if (zone == 0) {
			QuikItem chosen = slot > 0 ? current[slot] : null;
			current = root;
			open = null;
			slot = 0;
			if (chosen != null && chosen.getItems() == null) {
				chosen.perform();
			}
			return;
		}
		slot = zone;
		QuikItem item = current[zone];
		if (current != root && item != null && item.getAction() == returnAction) {
			item.perform();
			item = current[zone];
		}
		if (current == root && item != null && item.getItems() != null) {
			open = item;
			current = item.getItems();
		}
	}

	/**
	 * Paints the pie with its middle at centerX, centerY; port is the view it is shown in, or null.
	 */
	public void paint(Kernel port, Graphics g, int centerX, int centerY) {
		g.setColor(Color.white);
		g.fillOval(centerX - OUTER, centerY - OUTER, 2 * OUTER, 2 * OUTER);
		if (slot > 0) {
			g.setColor(new Color(255, 240, 160));
			int start = (int) Math.round(90 + (slot - 1) * 45 - 22.5);
			g.fillArc(centerX - OUTER, centerY - OUTER, 2 * OUTER, 2 * OUTER, start, 45);
		}
		g.setColor(Color.gray);
		for (int k = 0; k < 8; k++) {
			double a = Math.PI / 2 + (k + 0.5) * SLICE;
			Point in = PolarMath.toPoint(a, INNER), out = PolarMath.toPoint(a, OUTER);
			g.drawLine(centerX + in.x, centerY - in.y, centerX + out.x, centerY - out.y);
		}
		g.setColor(Color.white);
		g.fillOval(centerX - INNER, centerY - INNER, 2 * INNER, 2 * INNER);
		g.setColor(Color.black);
		g.drawOval(centerX - OUTER, centerY - OUTER, 2 * OUTER, 2 * OUTER);
		g.drawOval(centerX - INNER, centerY - INNER, 2 * INNER, 2 * INNER);
		FontMetrics fm = g.getFontMetrics();
		for (int k = 1; k < 9; k++) {
			QuikItem item = current[k];
			if (item == null || item.getLabel().length() == 0) {
				continue;
			}
			double mid = Math.PI / 2 + (k - 1) * SLICE;
			int radius = (INNER + OUTER) / 2 + 10;
			ItemRenderer r = item.getRenderer();
			if (r != null && r.hasIcon()) {
				Point p = PolarMath.toPoint(mid, radius);
				r.paintIcon(port, g, centerX + p.x, centerY - p.y);
			} else if (r != null) {
				r.paintText(g, mid, OUTER - 6, SLICE, centerX, centerY);
			} else {
				String s = item.getLabel();
				Point p = PolarMath.toPoint(mid, radius);
				g.drawString(s, centerX + p.x - fm.stringWidth(s) / 2, centerY - p.y + fm.getAscent() / 2);
			}
		}
		String middle = open != null ? open.getLabel() : current[0] != null ? current[0].getLabel() : "";
		g.drawString(middle, centerX - fm.stringWidth(middle) / 2, centerY + fm.getAscent() / 2);
	}
}
