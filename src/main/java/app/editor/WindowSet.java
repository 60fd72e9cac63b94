/*
 * Keeps a list of Kernel ports and a list of Locatable listeners, and forwards each operation to
 * every port in insertion order. The two lists are kept in step: a port added later receives every
 * registered listener, and a newly registered listener is added to every current port. Also
 * implements Printable, printing one page per port.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Title: WindowSet <br>
 * Description: This class holds a set of ports and forwards calls to each
 * of them.
 */
public class WindowSet implements Printable {

	/**
	 * Holds Kernel ports; setCursorFor casts them to Component.
	 */
	private Vector windows = new Vector();
	private ArrayList listeners = new ArrayList(10);
	/**
	 * Scale passed to each port's print call.
	 */
	public double printScale = 0.39370078740157477;

	public int count() {
		return windows.size();
	}

	public Kernel get(int i) {
		return (Kernel) windows.elementAt(i);
	}

	/**
	 * Already registered listeners are attached to the new port.
	 */
	public void add(Kernel w) {
		windows.addElement(w);
		for (int i = 0; i < listeners.size(); i++) {
			w.addListener((Locatable) listeners.get(i));
		}
	}

	public void remove(Kernel w) {
		windows.removeElement(w);
		// release and the listener removal run even if w was not in the list.
		w.release();
		for (int i = 0; i < listeners.size(); i++) {
			w.removeListener(
					(Locatable) listeners.get(i));
		}
	}

	public void setCursorFor(int cursor, Class type) {
		for (int i = 0; i < windows.size(); i++) {
			Component w = (Component) windows.elementAt(i);
			// A null type applies the cursor to every port.
			if (type == null || type.isInstance(w)) {
				w.setCursor(Cursor.getPredefinedCursor(cursor));
			}
		}
	}

	private void applyCursor(Cursor c) {
		for (int i = 0; i < windows.size(); i++) {
			Frame f = get(i).getFrame();
			// Ports without a frame are skipped; sync pushes the cursor change to the display at
			// once.
			if (f != null) {
				f.setCursor(c);
				f.getToolkit().sync();
			}
		}
	}

	public void resetCursor() {
		applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Each port removes the element before adding it again with the given settings.
	 */
	public void refreshElement(PGElement el, ViewSettings sd) {
		for (int i = 0; i < windows.size(); i++) {
			get(i).removeElement(el);
			get(i).addElement(el, sd);
		}
	}

	public void notifyElementChanged(PGElement el) {
		for (int i = 0; i < windows.size(); i++) {
			get(i).elementChanged(el);
		}
	}

	public void activateAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).activate();
		}
	}

	public void deactivateAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).deactivate();
		}
	}

	public void refreshAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).refresh();
		}
	}

	public void closeAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).close();
		}
	}

	public void detachElement(PGElement el) {
		for (int i = 0; i < windows.size(); i++) {
			get(i).detachElement(el);
		}
		// Marked as not displayed only after every port has detached it.
		el.displayed = false;
	}

	public void flushAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).buffer.flush();
		}
	}

	public void hideAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).hideView();
		}
	}

	/**
	 * Only EuclideanPort ports have their layout updated.
	 */
	public void relayoutPorts() {
		for (int i = 0; i < windows.size(); i++) {
			Kernel port = get(i);
			if (port instanceof EuclideanPort)
				((EuclideanPort) port).updateLayout();
		}
	}

	/**
	 * Each port is reset before it is configured.
	 */
	public void reconfigure(ViewSettings sd) {
		for (int i = 0; i < windows.size(); i++) {
			get(i).reset();
			get(i).configure(sd);
		}
	}

	public void setTitle(String file) {
		for (int i = 0; i < windows.size(); i++) {
			Kernel port = (Kernel) windows.elementAt(i);
			Frame f = port.getFrame();
			if (f != null)
				f.setTitle(port.makeTitle(file));
		}
	}

	public void addListener(Locatable c) {
		// A listener already present is ignored, so no port receives it twice.
		if (listeners.contains(c)) {
			return;
		}
		listeners.add(c);
		for (int i = 0; i < windows.size(); i++) {
			get(i).addListener(c);
		}
	}

	public void removeListener(Locatable c) {
		listeners.remove(c);
		for (int i = 0; i < windows.size(); i++) {
			get(i).removeListener(c);
		}
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// Page i prints port i; any index past the last port ends the job.
		if (pageIndex >= windows.size()) {
			return Printable.NO_SUCH_PAGE;
		}
		((Kernel) windows.get(pageIndex)).print(graphics,
				pageFormat, printScale);
		return Printable.PAGE_EXISTS;
	}

	public void show(PGElement el, ElementFactory kernel) {
		for (int i = 0; i < windows.size(); i++) {
			get(i).add(el, kernel);
		}
	}

	public void reset() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).reset();
		}
	}

	/** Hands the mouse events of every port to the kernel's current tool. */
	public void attach(ElementFactory kernel) {
		for (int i = 0; i < windows.size(); i++) {
			kernel.eventManager.attach(get(i));
		}
	}

	public void validateAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).validate();
		}
	}

	public void repaintAll() {
		for (int i = 0; i < windows.size(); i++) {
			get(i).repaint();
		}
	}

	public void removeAll() {
		// Iterates over a copy because remove shrinks windows, and walking the live Vector by
		// index would skip entries.
		Vector h = (Vector) windows.clone();
		for (int i = 0; i < h.size(); i++) {
			remove((Kernel) h.elementAt(i));
		}
	}

}
