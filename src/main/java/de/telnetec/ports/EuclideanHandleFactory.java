package de.telnetec.ports;

import app.editor.AlphaElement;
import app.editor.AngleElement;
import app.editor.AngleMarker;
import app.editor.BaseElement;
import app.editor.Circle;
import app.editor.DistanceDescriptor;
import app.editor.ElementDecoration;
import app.editor.ElementReference;
import app.editor.HandleFactory;
import app.editor.Kernel;
import app.editor.LabelDecoration;
import app.editor.LabelPlacer;
import app.editor.Line;
import app.editor.LocusElement;
import app.editor.Polygon;
import app.editor.PolygonElement;
import app.editor.Text;

/**
 * Gives each element its view in a Euclidean port: points (PointElementBase), lines and segments
 * (LabelPlacer), conics (PlotElement), polygons, and angle marks (AngleMarker for an angle at a
 * point, AngleArcDrawer for the angle between two lines). Other elements get the plain
 * BaseElement, which draws nothing.
 */
public class EuclideanHandleFactory extends HandleFactory {

	private final Kernel port;

	public EuclideanHandleFactory(Kernel port) {
		super(port);
		this.port = port;
	}

	@Override
	public BaseElement create(ElementReference host) {
		return new EuclideanPointView(host, port);
	}

	@Override
	public BaseElement create(Line host) {
		return new LabelPlacer(host, port);
	}

	@Override
	public BaseElement create(Circle host) {
		return new EuclideanConicView(host, port);
	}

	@Override
	public BaseElement create(Polygon host) {
		return new PolygonView(host, port);
	}

	@Override
	public BaseElement create(PolygonElement host) {
		return new PolygonView(host, port);
	}

	@Override
	public BaseElement create(LocusElement host) {
		return new GenericLocus(host, port);
	}

	@Override
	public BaseElement create(AngleElement host) {
		if (host.firstLine != null && host.secondLine != null) {
			return new LineAngleView(host, port);
		}
		return new AngleMarker(host, port);
	}

	/** A text; an angle's value text has the angle sign before it (LabelDecoration). */
	@Override
	public BaseElement create(Text host) {
		return host instanceof AlphaElement ? new LabelDecoration(host, port) : new ElementDecoration(host, port);
	}

	@Override
	public BaseElement create(DistanceDescriptor host) {
		return new ElementDecoration(host, port);
	}
}
