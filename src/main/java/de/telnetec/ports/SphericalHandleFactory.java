package de.telnetec.ports;

import app.editor.AngleElement;
import app.editor.ArcElement;
import app.editor.BaseElement;
import app.editor.Circle;
import app.editor.ClampedRenderer;
import app.editor.ElementReference;
import app.editor.GeometryElement;
import app.editor.HandleFactory;
import app.editor.Line;
import app.editor.Polygon;
import app.editor.PolygonElement;
import app.editor.SphereShadow;
import app.editor.SphericalLocus;
import app.editor.SphericalShape;

/**
 * Gives each element its view in a spherical port: points (ClampedRenderer), lines and segments as
 * great circles and their arcs (SphericalLineView), circles and conics as arcs (ArcElement),
 * polygons front and back (SphereShadow), angle marks at a point (SphericalLocus) and a user's
 * algorithm's drawing (SphericalShape). Other elements get the plain BaseElement, which draws
 * nothing.
 */
public class SphericalHandleFactory extends HandleFactory {

	private final SphericalPort port;

	public SphericalHandleFactory(SphericalPort port) {
		super(port);
		this.port = port;
	}

	@Override
	public BaseElement create(ElementReference host) {
		return new ClampedRenderer(host, port);
	}

	@Override
	public BaseElement create(Line host) {
		return new SphericalLineView(host, port);
	}

	@Override
	public BaseElement create(Circle host) {
		return new ArcElement(host, port);
	}

	@Override
	public BaseElement create(Polygon host) {
		return new SphereShadow(host, port);
	}

	@Override
	public BaseElement create(PolygonElement host) {
		return new SphereShadow(host, port);
	}

	@Override
	public BaseElement create(AngleElement host) {
		return host.firstLine != null && host.secondLine != null ? super.create(host) : new SphericalLocus(host, port);
	}

	@Override
	public BaseElement create(GeometryElement host) {
		return new SphericalShape(host, port);
	}
}
