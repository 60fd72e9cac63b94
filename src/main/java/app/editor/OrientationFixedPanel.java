package app.editor;

import javax.swing.JPanel;

/**
 * A panel that keeps its own orientation: while SystemInfo.oldSwing is set, EasyLayout does not
 * give it the orientation of the locale.
 */
public class OrientationFixedPanel extends JPanel {
}
