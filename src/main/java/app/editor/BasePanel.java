package app.editor;

import javax.swing.JComponent;

/**
 * A panel a subclass paints itself (CanvasPanel, PreviewPanel); a dialog holds it as a Container.
 */
public class BasePanel extends JComponent implements Container {

	public BasePanel() {
		setOpaque(true);
	}
}
