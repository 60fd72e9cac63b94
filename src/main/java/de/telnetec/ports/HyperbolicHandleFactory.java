package de.telnetec.ports;

import app.editor.BaseElement;
import app.editor.Circle;
import app.editor.ConicArcElement;
import app.editor.ConicCurve;
import app.editor.ElementReference;
import app.editor.HandleFactory;
import app.editor.Kernel;
import app.editor.Line;

/**
 * Gives each element its view in a hyperbolic port: points as in the Euclidean port
 * (EuclideanPointView, through the port's projection), lines and segments as arcs orthogonal to
 * the rim (ConicCurve), circles and conics clipped to the disk (ConicArcElement). Other elements
 * get the plain BaseElement, which draws nothing.
 */
public class HyperbolicHandleFactory extends HandleFactory {

	private final Kernel port;

	public HyperbolicHandleFactory(Kernel port) {
		super(port);
		this.port = port;
	}

	@Override
	public BaseElement create(ElementReference host) {
		return new EuclideanPointView(host, port);
	}

	@Override
	public BaseElement create(Line host) {
		return new ConicCurve(host, port);
	}

	@Override
	public BaseElement create(Circle host) {
		return new ConicArcElement(host, port);
	}
}
