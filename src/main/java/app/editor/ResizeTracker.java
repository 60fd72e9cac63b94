package app.editor;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Saves a dialog's size and place under its title (WindowBoundsStore) whenever the user moves
 * or resizes it while it is shown.
 */
public class ResizeTracker extends ComponentAdapter {

	public static ComponentListener create() {
		return new ResizeTracker();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		save(e.getComponent());
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		save(e.getComponent());
	}

	private void save(Component c) {
		if (c instanceof DialogWindow && c.isShowing() && ((DialogWindow) c).getTitleText() != null) {
			WindowBoundsStore.saveBounds(((DialogWindow) c).getTitleText(), c.getBounds());
		}
	}
}
