package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.ConstraintBase;
import app.editor.GeometryBasis;
import app.editor.Operation;
import app.editor.ElementFactory;
import app.editor.ErrorReporter;
import app.editor.Translations;
import de.telnetec.geometry.PGElement;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashSet;
import javax.swing.JFileChooser;

/**
 * Saves the construction to a file the user names: the kernel's state (colours, algorithm, toolbar,
 * ports), its elements, its scripts and its animation settings, as the text SceneReader reads.
 */
public class Save extends CommandAction {

	/** The kernel's state, its elements (one algorithm block for each step), scripts and animation. */
	public static void write(ElementFactory kernel, PrintWriter pw) {
		kernel.writeState(pw);
		LinkedHashSet<Operation> steps = new LinkedHashSet<Operation>();
		for (PGElement e : kernel.scene.elementList) {
			if (e.operation instanceof ConstraintBase) {
				steps.add(e.operation);
			}
		}
		PGElement basis = null;
		for (Operation step : steps) {
			// A step made in a basis comes after the line that makes the basis the geometry
			// (GeometryBasis.writeScript), a step made in the plane after the line that ends it.
			PGElement owner = ((ConstraintBase) step).owner;
			if (owner != basis && owner != null) {
				((GeometryBasis) ((ConstraintBase) step).geometry).writeScript(pw);
			} else if (owner != basis) {
				pw.println("kernel.clearActiveBasis();");
			}
			basis = owner;
			((ConstraintBase) step).writeBlock(pw);
		}
		if (basis != null) {
			pw.println("kernel.clearActiveBasis();");
		}
		kernel.viewPort.write(pw);
		kernel.writeAssignments(pw);
		kernel.ticker.save(pw);
		if (kernel.exercise != null) {
			kernel.exercise.write(pw);
		}
	}

	public static void write(ElementFactory kernel, File file) throws IOException {
		try (PrintWriter pw = new PrintWriter(file, "UTF-8")) {
			write(kernel, pw);
		}
		kernel.scene.file = file;
		kernel.scene.fileName = file.getName();
		kernel.elements.setTitle(kernel.getFileName());
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(kernel.getFile());
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			try {
				write(kernel, chooser.getSelectedFile());
				kernel.showStatus2(Translations.message("saved") + " " + kernel.getFileName());
			} catch (IOException ex) {
				ErrorReporter.show(Translations.message("errorTitle"), ex.toString(), false, null, 0);
			}
		}
	}
}
