package de.telnetec;

import app.editor.ElementFactory;
import de.telnetec.ports.EuclideanPort;

import javax.swing.SwingUtilities;

/**
 * The program's start: the kernel "main" with a Euclidean view. Registering the view with the
 * scene makes the session open its window, with the toolbars and the status line.
 */
public class Main {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ElementFactory kernel = ElementFactory.getKernel("main");
				EuclideanPort port = new EuclideanPort(kernel);
				kernel.addPort(port);
				kernel.registerPort(port);
				kernel.renderPort(port);
				kernel.elements.attach(kernel);
				kernel.flush();
			}
		});
	}
}
