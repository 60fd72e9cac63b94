package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A value control drawn as a bar (the animation speed slider): a subclass maps its value onto the
 * bar and a pointer position back onto the value. Pressing or dragging on it hands the position
 * to handleDrag; a change of the observed value repaints it.
 */
public abstract class Control extends Component implements Container, MouseListener, MouseMotionListener, Observer {

	/** The colour of the bar. */
	public Color barColor = Color.lightGray;

	/** The colour the bar takes right of the value marker; null for none. */
	public Color fillColor;

	/** Pixels left free at each end of the bar. */
	public int inset;

	/** Whether a tick marks the zero of the range. */
	public boolean showTicks;

	/** Set while painting when the value is not a number, which draws no marker. */
	public boolean valueIsNaN;

	/**
	 * Gives the control its size in pixels and the colour of its bar.
	 */
	public void setup(int width, int height, Color color) {
		setPreferredSize(new Dimension(width, height));
		this.barColor = color;
		repaint();
	}

	/**
	 * Sizes the control to its preferred size.
	 */
	public void initialize() {
		setSize(getPreferredSize());
	}

	public void setShowTicks(boolean b) {
		this.showTicks = b;
		repaint();
	}

	/**
	 * Draws the tick; len and height are the control's size, w the width the value maps onto.
	 */
	public abstract void drawTick(Graphics g, int len, int height, int w);

	/** The value shown. */
	public abstract Object getModelValue();

	/** Sets the value from the pointer position of a press or drag. */
	public abstract void handleDrag(MouseEvent e);

	/**
	 * A triangle at the left end: the value lies below the range.
	 */
	public void drawLeftMarker(Graphics g, int len, int height) {
		g.setColor(Color.black);
		g.fillPolygon(new int[] { 2, 2 + height / 2, 2 + height / 2 }, new int[] { height / 2, 2, height - 2 }, 3);
	}

	/**
	 * A triangle at the right end: the value lies above the range.
	 */
	public void drawRightMarker(Graphics g, int len, int height) {
		g.setColor(Color.black);
		g.fillPolygon(new int[] { len - 3, len - 3 - height / 2, len - 3 - height / 2 }, new int[] { height / 2, 2, height - 2 }, 3);
	}

	public void update(Observable o, Object arg) {
		repaint();
	}

	public void mousePressed(MouseEvent e) {
		handleDrag(e);
	}

	public void mouseDragged(MouseEvent e) {
		handleDrag(e);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
