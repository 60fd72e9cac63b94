package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.ElementFactory;
import app.editor.EnumerationValue;
import app.editor.GraphAlgorithm;
import app.editor.Settings;
import app.editor.Translations;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * The action that starts a graph algorithm on the construction, chosen from those the program
 * offers: the class names listed in the setting "graph.algorithms".
 */
public class CreateGraphAlgorithm extends CommandAction {

	public static Vector listAlgorithms() {
		Vector names = new Vector();
		StringTokenizer st = new StringTokenizer(Settings.get("graph.algorithms", ""), ",");
		while (st.hasMoreTokens()) {
			names.add(st.nextToken().trim());
		}
		return names;
	}

	public static GraphAlgorithm create(String name) {
		return (GraphAlgorithm) ElementFactory.createInstance(name, "");
	}

	/** Asks which algorithm to start and sets it as the kernel's graph algorithm (attribute 228). */
	public void actionPerformed(ActionEvent e) {
		Vector names = listAlgorithms();
		if (names.isEmpty()) {
			kernel.showStatus2(Translations.message("noGraphAlgorithms"));
			return;
		}
		Object name = JOptionPane.showInputDialog(null, getValue(NAME), (String) getValue(NAME),
				JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.get(0));
		if (name != null) {
			try {
				kernel.evaluateInto(ElementFactory.algorithmMenu, new EnumerationValue((String) name));
			} catch (Exception ex) {
				kernel.showStatus2(ex.toString());
			}
		}
	}
}
