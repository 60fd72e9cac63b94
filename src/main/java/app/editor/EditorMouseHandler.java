package app.editor;

import java.awt.event.MouseEvent;

/**
 * What an editing surface (the hardware board, DrawingCanvas) does with the pointer; its
 * MouseHandler2 and QueueListener hand it the component's mouse events.
 */
public interface EditorMouseHandler {

	public void mousePressed(MouseEvent e);

	public void mouseReleased(MouseEvent e);

	public void mouseMoved(MouseEvent e);

	public void mouseDragged(MouseEvent e);
}
