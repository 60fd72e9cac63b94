package app.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A button of the animation control: id 0 play, 1 pause, 2 stop. Pressing it sets the state
 * signal to its id; it is drawn pressed while the signal holds its id. 40 by 20 pixels, so the
 * three sit side by side at x = 5, 45 and 85.
 */
public class AxisControl extends Component implements Container, MouseListener, MouseMotionListener {

	private final IntModel signal;

	private final int id;

	public AxisControl(IntModel signal, int id) {
		this.signal = signal;
		this.id = id;
		setPreferredSize(new Dimension(40, 20));
		setSize(getPreferredSize());
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	public void paint(Graphics g) {
		Dimension d = getSize();
		boolean pressed = signal.getValue() == id;
		g.setColor(pressed ? Color.gray : Color.lightGray);
		g.fill3DRect(0, 0, d.width, d.height, !pressed);
		g.setColor(pressed ? Color.white : Color.black);
		int s = Math.min(d.width, d.height) - 8;
		int x = (d.width - s) / 2;
		int y = (d.height - s) / 2;
		switch (id) {
			case 0:
				g.fillPolygon(new int[] { x, x + s, x }, new int[] { y, y + s / 2, y + s }, 3);
				break;
			case 1:
				g.fillRect(x, y, s / 3, s);
				g.fillRect(x + s - s / 3, y, s / 3, s);
				break;
			default:
				g.fillRect(x, y, s, s);
		}
	}

	public void mousePressed(MouseEvent e) {
		signal.setValue(id);
		if (getParent() != null) {
			getParent().repaint();
		}
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
