package app.editor;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A handle shown over a port: a control component placed where its Locatable says.
 */
public interface HandleNode extends AttributedNode {

	Container getComponent();

	MouseListener getMouseListener();

	MouseMotionListener getMouseMotionListener();
}
