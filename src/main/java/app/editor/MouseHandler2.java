package app.editor;

import java.awt.event.MouseAdapter;

/**
 * a mouse adapter that keeps a reference to the handler it belongs to.
 */
public class MouseHandler2 extends MouseAdapter {
	/**
	 * The handler passed in at construction; it is final and cannot be replaced.
	 */
	public final EditorMouseHandler o;
	public MouseHandler2( EditorMouseHandler o ){
		this.o = o;
	}
}
