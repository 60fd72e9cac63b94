package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Selection;
import app.editor.SelectionState;
import app.editor.Translations;

import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.DefinableSequence;

import java.awt.event.ActionEvent;

/**
 * Makes a step of the class the argument names (actions.Define(TrTranslationPP)) from the selected
 * elements, in the order they were picked. A step that can be defined from a selection (Definable)
 * is made when the selection fits it (isValidFor), which then becomes its parents
 * (setupFromTemplate); otherwise the status line shows the hint for the selection (the message
 * "class_hint" followed by classify's number). A step that takes a sequence (DefinableSequence,
 * the polygon) takes the whole selection.
 */
public class Define extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		Object o = ElementFactory.createInstance(argument, "de.telnetec.algorithms.");
		Selection s = kernel.selectionManager.getSelection();
		boolean fits = o instanceof Definable ? ((Definable) o).isValidFor(s) : o instanceof DefinableSequence && s.size() > 0;
		if (!fits) {
			int hint = o instanceof Definable ? ((Definable) o).classify(s) : 0;
			kernel.showStatus2(Translations.message(argument + "_hint" + hint));
			return;
		}
		if (o instanceof Definable) {
			((Definable) o).setupFromTemplate(s);
		} else {
			((DefinableSequence) o).setupFromTemplate(s);
		}
		ConstraintBase step = (ConstraintBase) o;
		kernel.applyOperationAll(step, step.getParents(), true);
		kernel.selectionManager.clearSelection();
		kernel.selectionTool.setState((SelectionState) null);
		kernel.showStatus2(Translations.message(argument + "_done"));
		ElementFactory.refresher.schedule(kernel);
	}
}
