package app.editor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class QueueListener extends MouseMotionAdapter {
	/**
	 * Holds the dispatcher given at construction; motions and drags are handed to it.
	 */
	public final EditorMouseHandler dispatch;

	public QueueListener(EditorMouseHandler n) {
		dispatch = n;
	}

	public void mouseMoved(MouseEvent e) {
		dispatch.mouseMoved(e);
	}

	public void mouseDragged(MouseEvent e) {
		dispatch.mouseDragged(e);
	}

}
