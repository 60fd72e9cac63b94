package app.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * a mouse adapter that keeps a reference to the handler it belongs to.
 */
public class MouseHandler2 extends MouseAdapter {
	/**
	 * The handler passed in at construction; it is final and cannot be replaced.
	 */
	public final EditorMouseHandler handler;
	public MouseHandler2( EditorMouseHandler handler ){
		this.handler = handler;
	}

	/**
	 * Hands a press to the handler.
	 */
	public void mousePressed(MouseEvent e) {
		handler.mousePressed(e);
	}

	/**
	 * Hands a release to the handler.
	 */
	public void mouseReleased(MouseEvent e) {
		handler.mouseReleased(e);
	}
}
