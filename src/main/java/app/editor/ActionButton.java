package app.editor;

import javax.swing.JButton;

/**
 * A push button with a label and a tooltip; pressing it sends an ActionEvent whose source is the
 * button.
 */
public class ActionButton extends JButton {

	public ActionButton(String label, String tooltip) {
		super(label);
		setToolTipText(tooltip);
	}
}
