package app.editor;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A floating panel over a port (view): a title bar to drag it by, and the panel. Dropped near the
 * border of the port it docks there (SnapBehavior): it keeps to that corner of the port, at its
 * offset, when the port changes its size; dropped elsewhere it stays where it was put. The docking
 * (corner and offset) is kept by the element the panel stands for (dockable). It is the handle of
 * the panel, shown with Kernel.addListener.
 */
public class DockHandle extends MouseAdapter implements Locatable, HandleNode, AttributeLeaf {

	/** The place of the panel's top left corner in the port. */
	public final Point2D position = new Point2D();

	/** The port the panel floats over. */
	public final Kernel view;

	private final AbstractDockablePG dockable;

	private final DockBehavior behavior;

	private final FloatingPanel floating = new FloatingPanel();

	/** Where in the title bar the drag took hold. */
	private Point grab;

	/** Places the panel anew when the port changes its size, while it is shown. */
	private final ComponentAdapter resize = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			place();
		}
	};

	/** The panel with its title bar. */
	class FloatingPanel extends JPanel implements Container {
		FloatingPanel() {
			super(new BorderLayout());
		}
	}

	public DockHandle(Kernel view, AbstractDockablePG dockable, DockBehavior behavior, String title, Component panel, int x, int y) {
		this.view = view;
		this.dockable = dockable;
		this.behavior = behavior;
		JLabel bar = new JLabel(title);
		bar.setOpaque(true);
		bar.setBackground(new Color(90, 100, 130));
		bar.setForeground(Color.white);
		bar.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
		bar.addMouseListener(this);
		bar.addMouseMotionListener(this);
		floating.add(bar, BorderLayout.NORTH);
		floating.add(panel, BorderLayout.CENTER);
		floating.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		floating.setSize(floating.getPreferredSize());
		position.set(x, y);
	}

	public AbstractDockablePG getDockable() {
		return dockable;
	}

	/** The width of the panel. */
	public int getDockWidth() {
		return floating.getWidth();
	}

	/** Shows the panel over the port, docked if it is. */
	public void show() {
		view.addListener(this);
		view.addComponentListener(resize);
		place();
	}

	public void hide() {
		view.removeListener(this);
		view.removeComponentListener(resize);
	}

	/** A docked panel goes to its corner and offset, as the port's size is now. */
	public void place() {
		if (dockable.getCorner() != 0) {
			behavior.placeToCorner(this);
		}
		floating.setLocation((int) position.x, (int) position.y);
	}

	public void mousePressed(MouseEvent e) {
		grab = e.getPoint();
	}

	public void mouseDragged(MouseEvent e) {
		if (grab != null) {
			floating.setLocation(floating.getX() + e.getX() - grab.x, floating.getY() + e.getY() - grab.y);
		}
	}

	/** Dropped: the panel docks, or stays where it is. */
	public void mouseReleased(MouseEvent e) {
		if (grab == null) {
			return;
		}
		grab = null;
		drop(floating.getX(), floating.getY());
	}

	/** The panel is dropped with its top left corner at (x, y) of the port. */
	public void drop(int x, int y) {
		Vec at = new Vec();
		view.screenToWorld(x, y, at);
		position.set(x, y);
		if (!behavior.tryDock(dockable, this, x, y, at, view.getFrame(), view)) {
			dockable.setCorner(0);
		}
		place();
	}

	public HandleNode getFrame() {
		return this;
	}

	public Point getLocation() {
		return new Point((int) position.x, (int) position.y);
	}

	public int getIndex() {
		return 0;
	}

	public Container getComponent() {
		return floating;
	}

	public MouseListener getMouseListener() {
		return this;
	}

	public MouseMotionListener getMouseMotionListener() {
		return this;
	}
}
