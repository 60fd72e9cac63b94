package app.editor;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The dialogs the program has open. A dialog registered here is placed over the middle of its
 * owner window when it has no remembered place, and leaves the registry when it is closed or
 * hidden.
 */
public class WindowRegistry {

	private static final Vector open = new Vector();

	public static synchronized void register(final DialogWindow dialog) {
		if (open.contains(dialog)) {
			return;
		}
		open.add(dialog);
		if (dialog.getTitleText() == null || WindowBoundsStore.loadBounds(dialog.getTitleText()) == null) {
			Component owner = dialog.getParent();
			if (owner != null && owner.isShowing()) {
				Rectangle o = owner.getBounds();
				Rectangle d = dialog.getBounds();
				dialog.setLocation(Math.max(0, o.x + (o.width - d.width) / 2), Math.max(0, o.y + (o.height - d.height) / 2));
			}
		}
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				remove(dialog, this);
			}

			public void windowDeactivated(WindowEvent e) {
				if (!dialog.isShowing()) {
					remove(dialog, this);
				}
			}
		});
	}

	private static synchronized void remove(DialogWindow dialog, WindowAdapter listener) {
		open.remove(dialog);
		dialog.removeWindowListener(listener);
	}

	/**
	 * The open dialog of that title, or null.
	 */
	public static synchronized DialogWindow find(String title) {
		for (int i = 0; i < open.size(); i++) {
			DialogWindow d = (DialogWindow) open.get(i);
			if (title.equals(d.getTitleText())) {
				return d;
			}
		}
		return null;
	}
}
