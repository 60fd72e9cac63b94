package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.FixedFontSpec;
import app.editor.FontChooser;
import app.editor.FontListener;
import app.editor.FontSpec;
import app.editor.LabelFont;
import app.editor.Translations;
import de.telnetec.geometry.PGElement;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows the label font chooser (FontChooser): the family chosen there, or in its font dialog,
 * becomes the font of the labels and texts in every view.
 */
public class ChooseFont extends CommandAction {

	private JDialog window;

	public void actionPerformed(ActionEvent e) {
		if (window == null) {
			Window owner = e != null && e.getSource() instanceof java.awt.Component
					? SwingUtilities.getWindowAncestor((java.awt.Component) e.getSource()) : null;
			window = new JDialog(owner, Translations.message("labelFont"));
			window.getContentPane().setLayout(new FlowLayout());
			window.getContentPane().add(new JLabel(Translations.message("labelFont")));
			window.getContentPane().add(createChooser());
			window.pack();
			window.setLocationRelativeTo(owner);
		}
		window.setVisible(true);
	}

	/** A chooser that shows the label font and sets it. */
	public FontChooser createChooser() {
		FontChooser chooser = new FontChooser();
		chooser.setCurrentFont(new FixedFontSpec(LabelFont.font));
		chooser.addFontListener(new FontListener() {
			public void fontChanged(FontSpec font, boolean preview, PGElement element) {
				setLabelFont(font);
			}
		});
		return chooser;
	}

	/** The labels and texts are drawn in the font, in the label font's size and style, from now on. */
	public void setLabelFont(FontSpec font) {
		LabelFont.setFont(font.getFont().deriveFont(LabelFont.font.getStyle(), LabelFont.font.getSize2D()));
		if (kernel != null) {
			kernel.elements.repaintAll();
		}
	}
}
