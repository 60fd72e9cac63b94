/*
 * Starting the font dialog is split in two steps: run only queues open on the Swing event thread,
 * so any thread can start it. open builds a modeless dialog whose list selection previews each
 * family through tell with preview set. OK, Cancel and closing the window each end with a final,
 * non-preview tell and dispose the dialog.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Opens the font dialog of a font chooser (its entry Fonts.OTHER): every installed family, each
 * shown to its listeners as the user selects it; OK makes it the chooser's font, Cancel gives them
 * the font the chooser had.
 */
public class FontDialogOpener implements Runnable {

	private final FontChooser chooser;

	public FontDialogOpener(FontChooser chooser) {
		this.chooser = chooser;
	}

	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				open();
			}
		});
	}

	private void open() {
		// Taken before the dialog exists, so Cancel, closing the window and OK with nothing
		// selected all restore the same font.
		final FontSpec before = FontChooser.getCurrentFont(chooser);
		Window owner = SwingUtilities.getWindowAncestor(chooser);
		final JDialog dialog = new JDialog(owner, Translations.message("fontDialog"));
		final JList list = new JList(Fonts.getFamilies());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The selection listener is added only after this, so preselecting the current family
		// sends no preview.
		list.setSelectedValue(before.getFont().getFamily(), true);
		final JLabel sample = new JLabel("AaBbCc \u03b1\u03b2\u03b3 123");
		sample.setFont(before.getFont());
		list.addListSelectionListener(e -> {
			// Skipping adjusting events keeps a drag through the list from sending a preview for
			// every row it passes.
			if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
				FontSpec f = new FixedFontSpec(Fonts.get((String) list.getSelectedValue()));
				sample.setFont(f.getFont());
				tell(f, true);
			}
		});
		JButton ok = new JButton(Translations.message("ok"));
		ok.addActionListener(e -> {
			if (list.getSelectedValue() != null) {
				FontSpec f = new FixedFontSpec(Fonts.get((String) list.getSelectedValue()));
				chooser.setCurrentFont(f);
				tell(f, false);
			} else {
				chooser.setCurrentFont(before);
				tell(before, false);
			}
			dialog.dispose();
		});
		JButton cancel = new JButton(Translations.message("cancel"));
		cancel.addActionListener(e -> {
			chooser.setCurrentFont(before);
			tell(before, false);
			dialog.dispose();
		});
		// Closing the window by its frame acts like Cancel.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				chooser.setCurrentFont(before);
				tell(before, false);
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.getContentPane().add(sample, BorderLayout.NORTH);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(320, 400);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	private void tell(FontSpec f, boolean preview) {
		for (int i = 0; i < FontChooser.getListeners(chooser).size(); i++) {
			((FontListener) FontChooser.getListenerCopy(chooser).elementAt(i)).fontChanged(f, preview, (PGElement) null);
		}
	}
}
