package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

/**
 * Each create overload is picked by the static argument type at compile time. Subclasses can
 * override a single overload to give that type its own view.
 */
public abstract class HandleFactory
{
	private Kernel kernel;

	public HandleFactory(Kernel kernel)
	{
		this.kernel=kernel;
	}

	public BaseElement create(PGElement host)
	{
		return new BaseElement(host,kernel);
	}

	/**
	 * The only overload that builds an ElementView instead of a plain BaseElement.
	 */
	public BaseElement create(GeometryElement host)
	{
		return new ElementView(kernel,host);
	}

	public BaseElement create(PolygonElement host)
	{
		// The cast sends the call to the PGElement overload. Without it, the call would resolve
		// back to this method and recurse.
		return create((PGElement)host);
	}

/* Waits for an Ellipse element class:
	public BaseElement create(Ellipse host)
	{
		return create((PGElement)host);
	}
*/

	public BaseElement create(Circle host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Polygon host)
	{
		return create((PGElement)host);
	}

	/**
	 * An orbit (a generator's images of an element) is drawn as its copies, each by the view this
	 * factory gives the element they are written into.
	 */
	public BaseElement create(PGMElement host)
	{
		return new OrbitView(host, kernel, this);
	}

/* Waits for the Arc element class:
	public BaseElement create(Arc host)
	{
		return create((PGElement)host);
	}
*/

	public BaseElement create(Toggleable host)
	{
		// The cast throws if this Toggleable is not a PGElement.
		return create((PGElement)host);
	}

	public BaseElement create(BasisElement host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(ElementReference host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(PGTG host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Text host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Line host)
	{
		return create((PGElement)host);
	}

/* Waits for a Curve element class:
	public BaseElement create(Curve host)
	{
		return create((PGElement)host);
	}
*/

	public BaseElement create(AngleElement host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(DistanceDescriptor host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(PointSetElement host)
	{
		return create((PGElement)host);
	}

/* Waits for the Label, Grid, Ray, Spline and Arrow element classes:
	public BaseElement create(Label host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Grid host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Ray host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Spline host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(Arrow host)
	{
		return create((PGElement)host);
	}
*/

	public BaseElement create(Marker host)
	{
		return create((PGElement)host);
	}

	public BaseElement create(LocusElement host)
	{
		return create((PGElement)host);
	}
}
