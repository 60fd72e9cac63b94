/*
 * Shows a kernel's hardware blocks as an editable board, with tool palettes drawn on top of it.
 * Each mouse press goes to the first thing it hits: a palette tab switches tabs, a tool is armed
 * or locked, a connector starts a wire, and a block is copied (right button) or dragged; on empty
 * board the armed tool places a new block. The fields armed, dragged, from and hovered carry this
 * state between press, drag, move and release. The canvas observes the registry, so each registry
 * change repaints it.
 */
package app.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The board of a kernel's hardware blocks (its BlockRegistry). The palettes of tools lie on top,
 * one tab each, from the setting "hardware.palettes" ("Title:Tool,Tool;Title:Tool"). Clicking a
 * tool arms it and clicking the board places a block of its kind on the 15-pixel grid (a locked
 * ToggleBase tool stays armed; double-clicking it locks or unlocks it). Blocks are dragged on the
 * grid; dragging from a connector to another wires them; the right button copies a block 15
 * pixels lower right; Delete removes the block under the pointer.
 */
public class DrawingCanvas extends JComponent implements EditorMouseHandler, Container, Observer {

	public final ElementFactory kernel;

	/**
	 * Holds one Palette per entry of the setting, in the setting's order; the open one is painted
	 * last and gets tool clicks.
	 */
	public final Vector palettes = new Vector();

	/** The tool the next click on the board uses, or null. */
	public ToolIcon armed;

	private ElementBase dragged;

	/**
	 * The grab point's offset from the block's corner, so the block does not jump: a block at
	 * (30,45) grabbed at (37,50) gives (7,5), and dragging to (100,100) asks for (93,95), then
	 * snaps.
	 */
	private int dragX, dragY;

	/**
	 * The connector a wire starts from; set only between a press on a connector and the release.
	 */
	private Connector from;

	private int wireX, wireY;

	/**
	 * The block under the pointer, kept highlighted; it is the one Delete removes.
	 */
	private ElementBase hovered;

	public DrawingCanvas(ElementFactory kernel) {
		this.kernel = kernel;
		// Each entry needs a colon: the text before it is the translated tab title, the text after
		// it the comma-separated tools; g is the tab's index.
		StringTokenizer st = new StringTokenizer(Settings.get("hardware.palettes", ""), ";");
		for (int g = 0; st.hasMoreTokens(); g++) {
			String spec = st.nextToken();
			int colon = spec.indexOf(':');
			Palette p = new Palette();
			p.build(this, kernel, spec.substring(colon + 1).split(","), Translations.translate(spec.substring(0, colon)), g);
			palettes.add(p);
		}
		if (!palettes.isEmpty()) {
			((Palette) palettes.get(0)).show();
		}
		addMouseListener(new MouseHandler2(this));
		addMouseMotionListener(new QueueListener(this));
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Removing goes through the registry, whose notification repaints the board via
				// update.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && hovered != null) {
					DrawingCanvas.this.kernel.registry.remove(hovered);
					hovered = null;
				}
			}
		});
		// The key listener gets Delete only while the canvas has focus; mousePressed asks for it.
		setFocusable(true);
		kernel.registry.addObserver(this);
		setPreferredSize(new Dimension(640, 420));
	}

	public void update(Observable o, Object arg) {
		repaint();
	}

	private Palette openPalette() {
		for (int i = 0; i < palettes.size(); i++) {
			if (((Palette) palettes.get(i)).open) {
				return (Palette) palettes.get(i);
			}
		}
		return null;
	}

	protected void paintComponent(Graphics g) {
		g.setColor(kernel.palette.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.black);
		// Each net is drawn as a star: lines from its first connector to every other one, so a
		// one-connector net draws nothing.
		for (Object net : kernel.registry.getSecondaryMap().values()) {
			Vector c = (Vector) net;
			for (int i = 1; i < c.size(); i++) {
				Connector a = (Connector) c.get(0), b = (Connector) c.get(i);
				g.drawLine(a.getX(), a.getY(), b.getX(), b.getY());
			}
		}
		Vector items = kernel.registry.items;
		for (int i = 0; i < items.size(); i++) {
			ElementBase b = (ElementBase) items.get(i);
			b.paint(g, this);
			b.paintConnectors(g, this);
		}
		if (from != null) {
			g.setColor(Color.black);
			g.drawLine(from.getX(), from.getY(), wireX, wireY);
		}
		// Closed tabs are painted first so the open palette and its tools lie over them.
		Palette open = openPalette();
		for (int i = 0; i < palettes.size(); i++) {
			if (palettes.get(i) != open) {
				((Palette) palettes.get(i)).paint(g);
			}
		}
		if (open != null) {
			open.paint(g);
			for (int i = 0; i < open.tools.size(); i++) {
				ToolIcon t = (ToolIcon) open.tools.get(i);
				if (!(t instanceof ToggleBase) || ((ToggleBase) t).visible) {
					t.paint(g, this);
				}
				if (t == armed) {
					// A red frame marks an armed tool that is locked, black one that is not.
					g.setColor(t instanceof ToggleBase && ((ToggleBase) t).locked ? Color.red : Color.black);
					g.drawRect(t.getLeft() - 2, t.getTop() - 2, t.getIconWidth() + 3, t.getIconHeight() + 3);
				}
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		requestFocusInWindow();
		int x = e.getX(), y = e.getY();
		// A tab hit hides all palettes, shows that one and disarms any tool.
		for (int i = 0; i < palettes.size(); i++) {
			Palette p = (Palette) palettes.get(i);
			if (p.hitTest(x, y) != null) {
				for (int j = 0; j < palettes.size(); j++) {
					((Palette) palettes.get(j)).hide();
				}
				p.show();
				armed = null;
				repaint();
				return;
			}
		}
		Palette open = openPalette();
		for (int i = 0; open != null && i < open.tools.size(); i++) {
			ToolIcon t = (ToolIcon) open.tools.get(i);
			if (t.contains(x, y)) {
				if (t instanceof ToggleBase && (!((ToggleBase) t).enabled || !((ToggleBase) t).visible)) {
					return;
				}
				// A double click's first press has already toggled arming; its second press (count
				// 2) flips the lock and leaves the tool armed.
				if (t instanceof ToggleBase && e.getClickCount() == 2) {
					((ToggleBase) t).locked = !((ToggleBase) t).locked;
					armed = t;
				} else {
					armed = armed == t ? null : t;
				}
				repaint();
				return;
			}
		}
		// Precedence on the board: connector, then right-button copy, then drag, then placing with
		// the armed tool.
		Object hit = kernel.registry.hitTest(x, y);
		if (hit instanceof Connector) {
			from = (Connector) hit;
			wireX = x;
			wireY = y;
		} else if (hit instanceof ElementBase && SwingUtilities.isRightMouseButton(e)) {
			ElementBase b = (ElementBase) hit;
			ElementBase copy = b.copy();
			if (copy != null) {
				// The copy lands one 15-pixel grid step down and right.
				copy.setSnappedPosition(b.getX() + 15, b.getY() + 15);
				copy.register(kernel);
				kernel.registry.changed();
			}
		} else if (hit instanceof ElementBase) {
			dragged = (ElementBase) hit;
			dragged.setSelected(true);
			dragX = x - dragged.getX();
			dragY = y - dragged.getY();
		} else if (armed != null) {
			ElementBase b = armed.createElement();
			b.setSnappedPosition(x, y);
			b.register(kernel);
			// An unlocked tool is disarmed after one placement; a locked one keeps placing.
			if (!(armed instanceof ToggleBase) || !((ToggleBase) armed).locked) {
				armed = null;
			}
			kernel.registry.changed();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (from != null) {
			Object hit = kernel.registry.hitTest(e.getX(), e.getY());
			// A wire is made only between connectors of different blocks; releasing elsewhere just
			// drops it.
			if (hit instanceof Connector && ((Connector) hit).getOwner() != from.getOwner()) {
				kernel.registry.connect(from, (Connector) hit);
			}
			from = null;
		}
		if (dragged != null) {
			dragged.setSelected(false);
			dragged = null;
		}
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		if (dragged != null) {
			dragged.setSnappedPosition(e.getX() - dragX, e.getY() - dragY);
		}
		wireX = e.getX();
		wireY = e.getY();
		repaint();
	}

	public void mouseMoved(MouseEvent e) {
		Object hit = kernel.registry.hitTest(e.getX(), e.getY());
		ElementBase over = hit instanceof ElementBase ? (ElementBase) hit : null;
		// Repaints only when the block under the pointer changes, not on every move.
		if (over != hovered) {
			if (hovered != null) {
				hovered.setHighlighted(false);
			}
			if (over != null) {
				over.setHighlighted(true);
			}
			hovered = over;
			repaint();
		}
	}
}
