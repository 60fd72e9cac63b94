package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * What the pen mode (de.telnetec.modes.StrokeTool) hands its port's mouse events to, with the
 * plane point under the pointer and the port: MouseHandler records them as a stroke.
 */
public interface MouseTool {

	void mousePressed(MouseEvent e, Vec trans, Kernel projector, ElementFactory spot);

	void mouseDragged(MouseEvent e, Vec trans, Kernel projector);

	void mouseReleased(MouseEvent e, Vec trans, Kernel projector);
}
