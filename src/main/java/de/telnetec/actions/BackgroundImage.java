/*
 * Lets the user pick an image file, then opens a dialog whose two previews and mode and fade
 * controls edit the shared ViewBackground held in picture. The file is read on the job thread
 * while the dialog is already showing, so picture stays null until that finishes: the change
 * listener does nothing meanwhile, and the previews are not painted. Once loading completes, the
 * event thread applies the current controls, switches painting on and repaints both panels. OK
 * gives each port its own ViewBackground built from the loaded image and settings, and None clears
 * every port's background.
 */
package de.telnetec.actions;

import app.editor.CanvasPanel;
import app.editor.CommandAction;
import app.editor.DefaultWindow;
import app.editor.DialogFactory;
import app.editor.DialogWindow;
import app.editor.ErrorReporter;
import app.editor.GuiUtils;
import app.editor.Kernel;
import app.editor.PersistentDialog;
import app.editor.PreviewPanel;
import app.editor.PreviewView;
import app.editor.Previewable;
import app.editor.Task;
import app.editor.Translations;
import app.editor.ViewBackground;
import app.editor.WindowRegistry;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * Puts a picture the user chooses behind the kernel's views. The dialog "BackgroundImage" shows
 * the picture (PreviewPanel) and how it fits a view (CanvasPanel) once it is read (the reading
 * shows its progress); the mode (stretch, centre, tile, cover, fit) and the fade toward the
 * background colour are chosen there; OK puts it behind the views, None takes it away.
 */
public class BackgroundImage extends CommandAction {

	/**
	 * Written by the loading job and read by the listeners and previews on the event thread. It is
	 * reset to null each time the action runs, so a new dialog starts out unloaded.
	 */
	private ViewBackground picture;

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(kernel.getFile());
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File file = chooser.getSelectedFile();
		picture = null;
		final DialogWindow dialog = DialogFactory.create(DefaultWindow.getFrame(), "BackgroundImage");
		final Container pane = ((PersistentDialog) dialog).getContentPane();
		final JComboBox mode = new JComboBox();
		for (int i = 0; i < ViewBackground.MODES.length; i++) {
			mode.addItem(Translations.message("backgroundMode." + ViewBackground.MODES[i]));
		}
		// Fade in percent; change divides it by 100, so 35 becomes 0.35.
		final JSlider fade = new JSlider(0, 100, 0);
		final PreviewView fitted = new PreviewView(new Previewable() {
			public void paintPreview(Graphics2D g) {
				picture.paintPreview(g);
			}

			public int getPreviewWidth() {
				return 200;
			}

			public int getPreviewHeight() {
				return 150;
			}
		});
		final PreviewView source = new PreviewView(new Previewable() {
			public void paintPreview(Graphics2D g) {
				// Scales the image to the preview's 75-pixel height, keeping its aspect, and
				// centres it in the 200-pixel width: a 400 by 300 image gives w = 100, drawn at x
				// = 50. Math.max keeps a zero height from dividing by zero.
				int h = getPreviewHeight(), w = picture.source.getWidth() * h / Math.max(1, picture.source.getHeight());
				g.drawImage(picture.source, (getPreviewWidth() - w) / 2, 0, w, h, null);
			}

			public int getPreviewWidth() {
				return 200;
			}

			public int getPreviewHeight() {
				return 75;
			}
		});
		final PreviewPanel sourcePanel = new PreviewPanel(source);
		final CanvasPanel fittedPanel = new CanvasPanel(fitted);
		ActionListener change = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Does nothing until the loading job has set picture.
				if (picture != null) {
					picture.set(mode.getSelectedIndex(), fade.getValue() / 100.0);
					fittedPanel.repaint();
				}
			}
		};
		mode.addActionListener(change);
		fade.addChangeListener(ev -> change.actionPerformed(null));
		JButton ok = new JButton(Translations.message("ok"));
		ok.addActionListener(ev -> {
			if (picture != null) {
				// Each port gets a newly built ViewBackground, so no two ports share one object.
				for (int i = 0; i < kernel.elements.count(); i++) {
					Kernel port = kernel.elements.get(i);
					port.background = new ViewBackground(file, picture.source, picture.mode, picture.fade);
					port.repaint();
				}
			}
			dialog.setVisible(false);
		});
		JButton none = new JButton(Translations.message("backgroundNone"));
		none.addActionListener(ev -> {
			for (int i = 0; i < kernel.elements.count(); i++) {
				kernel.elements.get(i).background = null;
				kernel.elements.get(i).repaint();
			}
			dialog.setVisible(false);
		});
		dialog.addComponent("cn", sourcePanel);
		dialog.addComponent("cn", fittedPanel);
		pane.add("c", mode);
		pane.add("Cn", fade);
		pane.add("*c", none);
		pane.add("cn", ok);
		((PersistentDialog) dialog).restoreBounds();
		WindowRegistry.register(dialog);
		dialog.setVisible(true);
		GuiUtils.submitJob(new Task() {
			public void execute() {
				try {
					picture = ViewBackground.load(file, 0, 0);
					picture.previewBackground = kernel.palette.getBackground();
					// The controls may have been changed while the file was loading, so the
					// current mode and fade are applied before painting is switched on.
					SwingUtilities.invokeLater(() -> {
						change.actionPerformed(null);
						source.setPainting(true);
						fitted.setPainting(true);
						sourcePanel.repaint();
						fittedPanel.repaint();
					});
				} catch (IOException ex) {
					ErrorReporter.show(Translations.message("errorTitle"), ex.toString(), false, null, 0);
				}
			}
		});
	}
}
