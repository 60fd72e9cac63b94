package de.telnetec;

import app.editor.ElementFactory;

import java.applet.Applet;

/**
 * The program as an applet in a web page: it joins the kernel named by its "kernelID" parameter
 * and leaves it when stopped.
 */
public class CindyApplet extends Applet {

	private ElementFactory kernel;

	public void init() {
		String id = getParameter("kernelID");
		kernel = ElementFactory.getKernel(id == null ? "main" : id);
		kernel.setApplet(this);
		kernel.addApplet(this);
	}

	public void shutdown() {
		if (kernel != null && kernel.removeApplet(this)) {
			kernel = null;
		}
	}

	public void destroy() {
		shutdown();
	}
}
