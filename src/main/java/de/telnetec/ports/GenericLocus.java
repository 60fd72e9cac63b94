package de.telnetec.ports;

import app.editor.Kernel;
import app.editor.LocusElement;
import app.editor.LocusTracer;

/**
 * A locus in a port (EuclideanHandleFactory makes it): LocusTracer's trace, mapped to the screen
 * by the port's own toScreen.
 */
public class GenericLocus extends LocusTracer {

	public GenericLocus(LocusElement e, Kernel port) {
		super(e, port);
	}
}
