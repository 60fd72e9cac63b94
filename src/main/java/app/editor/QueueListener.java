package app.editor;

import de.telnetec.api.VertexQueue$1;

import java.awt.event.MouseMotionAdapter;

public class QueueListener extends MouseMotionAdapter {
	/**
	 * Holds the dispatcher given at construction; no motion callbacks are overridden here.
	 */
	public final VertexQueue$1 dispatch;

	public QueueListener(VertexQueue$1 n) {
		dispatch = n;
	}

}
