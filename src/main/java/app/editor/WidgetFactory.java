package app.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JRadioButton;

/**
 * Makes the small widgets of tool panels.
 */
public class WidgetFactory {

	/**
	 * A radio option bound to one value of the model: selecting it sets the model to value, and it
	 * shows as selected whenever the model holds value.
	 */
	public static JRadioButton createOption(final IntModel model, final int value) {
		final JRadioButton option = new JRadioButton();
		option.setSelected(model.getValue() == value);
		option.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && model.getValue() != value)
					model.setValue(value);
			}
		});
		model.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				option.setSelected(model.getValue() == value);
			}
		});
		return option;
	}

	public static ActionButton createButton(String label, String tooltip) {
		return new ActionButton(label, tooltip);
	}
}
