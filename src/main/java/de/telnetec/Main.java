package de.telnetec;

import app.editor.ElementFactory;
import app.editor.ErrorReporter;
import app.editor.SceneReader;
import app.editor.Translations;
import de.telnetec.ports.EuclideanPort;

import java.io.File;
import java.io.IOException;
import javax.swing.SwingUtilities;

/**
 * The program's start: the kernel "main" with a Euclidean view. Registering the view with the
 * scene makes the session open its window, with the toolbars and the status line. A construction
 * file given as the argument is opened in it.
 */
public class Main {

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ElementFactory kernel = ElementFactory.getKernel("main");
				EuclideanPort port = new EuclideanPort(kernel);
				kernel.addPort(port);
				kernel.registerPort(port);
				kernel.renderPort(port);
				kernel.elements.attach(kernel);
				kernel.flush();
				if (args.length > 0) {
					try {
						SceneReader.load(kernel, new File(args[0]));
					} catch (IOException e) {
						ErrorReporter.show(Translations.message("errorTitle"), e.toString(), false, null, 0);
					}
				}
			}
		});
	}
}
