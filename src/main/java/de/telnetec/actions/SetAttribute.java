package de.telnetec.actions;

import app.editor.BoundedItem;
import app.editor.Command;
import app.editor.CommandAction;
import app.editor.ElementAttributes;
import app.editor.ElementFactory;
import app.editor.GuiUtils;
import app.editor.IntRangeParam;
import app.editor.Renderer;
import app.editor.SetAttributeAction;
import app.editor.Task;
import app.editor.Translations;
import app.editor.UnsupportedAttributeException;
import de.telnetec.geometry.PGElement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Sets one attribute of the selected elements' appearance (ElementAttributes: colour, point
 * size, line width) to the value the user picks, as one step of the undo history: a
 * SetAttributeAction on all of them, on the job thread.
 */
public class SetAttribute extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		final Vector<PGElement> selection = kernel.scene.elementList.getSelection();
		if (selection.isEmpty()) {
			kernel.showStatus2(Translations.message("nothingSelected"));
			return;
		}
		final IntRangeParam[] attributes = { ElementAttributes.color, ElementAttributes.size, ElementAttributes.lineSize };
		String[] names = new String[attributes.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = Translations.message("attribute." + attributes[i].getKey());
		}
		final JComboBox<String> which = new JComboBox<String>(names);
		final JSpinner value = new JSpinner();
		which.addActionListener(ev -> value.setModel(model(attributes[which.getSelectedIndex()], selection.get(0))));
		value.setModel(model(attributes[0], selection.get(0)));
		JPanel panel = new JPanel();
		panel.add(which);
		panel.add(new JLabel("="));
		panel.add(value);
		if (JOptionPane.showConfirmDialog(null, panel, (String) getValue(NAME), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			final BoundedItem attribute = attributes[which.getSelectedIndex()];
			final Object v = value.getValue();
			GuiUtils.submitJob(new Task() {
				public void execute() {
					set(kernel, selection, attribute, v);
				}
			});
		}
	}

	/** The attribute's range, starting at the value the element has. */
	private static SpinnerNumberModel model(IntRangeParam attribute, PGElement element) {
		int now = attribute.getMin();
		try {
			now = (Integer) new ElementAttributes(element).evaluate(attribute, Renderer.DEFAULT);
		} catch (UnsupportedAttributeException e) {
		}
		return new SpinnerNumberModel(Math.max(attribute.getMin(), Math.min(attribute.getMax(), now)), attribute.getMin(),
				attribute.getMax(), 1);
	}

	/**
	 * Sets the attribute on every element and keeps the command that takes it back in the undo
	 * history; false when the value could not be set.
	 */
	public static boolean set(ElementFactory kernel, List<PGElement> elements, BoundedItem attribute, Object value) {
		ArrayList targets = ElementAttributes.of(elements);
		SetAttributeAction action = new SetAttributeAction(targets, value, attribute);
		// The inverse reads the values the elements have now, so it is made first.
		Command back = action.inverse();
		if (!action.execute()) {
			return false;
		}
		kernel.commandQueue.commit(back);
		return true;
	}
}
