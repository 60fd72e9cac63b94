package app.editor;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class holds a set of Strokes.
 * It also holds a set of StrokeListeners which are informed whenever
 * a new Stroke is started or a point is added to the current one.
 */
public class PathBuilder
{
	/**
	 * Warnings from this class go through this logger.
	 */
	private static final SingletonHolder log=SingletonHolder.getInstance("de.telnetec.strokes.StrokeSequence");
	private Vector paths;
	/**
	 * Listeners are called in insertion order. The same listener may be added more than once.
	 */
	private Vector listeners=new Vector(10);
	private Kernel kernel;
	private Point2D origin;

	public PathBuilder(Kernel k)
	{
		kernel=k;
		paths=new Vector(5);
	}

	/** Delimit a new Stroke.
	*/
	public void startPath()
	{
		// Each new stroke carries the preselection, if one is set, as its "Preselected" property.
		Stroke path=new Stroke(kernel);
		if(preselection!=null)
		{
			path.setProperty("Preselected",preselection);
		}
		// The stroke is added before listeners run, so lastPath returns it inside onPathStart.
		paths.addElement(path);
		for(int i=0;i<listeners.size();i++)
			(((StrokeListener)listeners.elementAt(i))).onPathStart(path);
	}

	/**
	 * Returns the path at a given index
	 * @param i index
	 * @return Stroke
	 */
	public Stroke pathAt(int i)
	{
		return (Stroke)paths.elementAt(i);
	}

	/**
	 * Returns the number of Strokes in this sequence.
	 * @return int
	 */
	public int pathCount()
	{
		return paths.size();
	}

	/** Adds a new PathPoint to the current stroke.
	 * If no stroke exists, a new one is created.
	*/
	public void addPoint(PathPoint nextPt)
	{
		// The first point creates a stroke implicitly.
		if(paths.size()==0)
			startPath();
		Stroke current=(Stroke)paths.lastElement();

		//ignore duplicates:
		if(current.pointCount()>0 && current.lastPoint().distanceTo(nextPt)==0.0)
		{
			log.warn("duplicate pt, ignoring.");
			return;
		}
		current.addPoint(nextPt);
		for(int i=0;i<listeners.size();i++)
		{
			(((StrokeListener)listeners.elementAt(i))).onPoint(nextPt);
		}
	}

	/**
	 * Returns a String representation of this sequence.
	 * @return String
	 */
	@Override
	public String toString()
	{
		StringBuffer ret=new StringBuffer();
		for(int i=0;i<paths.size();i++)
		{
			ret.append(pathAt(i).toString());
			ret.append("\n");
		}
		return ret.toString();
	}

	/**
	 * Returns an iterator over the strokes
	 * @return Iterator
	 */
	public Iterator iterator()
	{
		// Live iterator over the strokes. Changing the sequence while iterating makes it fail.
		return paths.iterator();
	}

	/**
	 * Removes an event listener.
	 * @param n listener
	 */
	public void removeListener(StrokeListener n)
	{
		// Removes only the first occurrence.
		listeners.removeElement(n);
	}

	/**
	 * Adds an event listener.
	 * @param n listener
	 */
	public void addListener(StrokeListener n)
	{
		listeners.addElement(n);
	}

	/**
	 * Returns the last Stroke of a sequence
	 * @return Stroke
	 */
	/** The stroke being drawn, which an element built from it keeps as its path. */
	public Stroke getPath() {
		return lastPath();
	}

	public Stroke lastPath()
	{
		// Throws when there are no strokes.
		return pathAt(pathCount()-1);
	}

	/**
	 * Clears each stroke before dropping them. Listeners, preselection and origin are kept.
	 */
	public void clear()
	{
		for(Iterator it=paths.iterator();it.hasNext();)
			((Stroke)it.next()).clear();
		paths.clear();
	}

	private Selection preselection;
	public void setPreselection(Selection preselection)
	{
		this.preselection = preselection;
	}

	public ShapeOutput toOutput()
	{
		ShapeOutput out=new ShapeOutput();

		for(int i=0;i<paths.size();i++)
		{
			Stroke path=(Stroke)paths.elementAt(i);
			// Every stroke gets its own subpath, starting with a move to (0,0). origin stays null
			// until setOrigin is called.
			out.startSubpath();
			out.moveTo(new Point2D(0.0,0.0));
			path.appendTo(out, origin);
		}

		return out;
	}

	public void setOrigin(Point2D point2D)
	{
		origin=point2D;
	}

	/** The stroke being drawn (lastPath), as the stroke recognisers ask for it. */
	public Stroke getStroke()
	{
		return lastPath();
	}

	/** The gesture the stroke recognisers judge: the stroke being drawn (lastPath). */
	public Stroke getGesture()
	{
		return lastPath();
	}

	/**
	 * Tells a listener that joins the sequence (ObservableRef.setOwner) of the strokes and points
	 * it already holds, as if it had listened from the start.
	 */
	public void attachTo(StrokeListener n)
	{
		for(int i=0;i<paths.size();i++)
		{
			Stroke path=pathAt(i);
			n.onPathStart(path);
			for(int j=0;j<path.pointCount();j++)
				n.onPoint(path.pointAt(j));
		}
	}

	/**
	 * Adds a named listener in place of one of the same name (ObservableRef.equals), so the
	 * recognisers that measure strokes alike (StrokeRecognizer) share one.
	 */
	public void register(NamedStrokeListener n)
	{
		removeListener(n);
		addListener(n);
	}

	private Coords appearance;

	/** The look the strokes are drawn with (MouseHandler sets it when the pen is pressed). */
	public void setAppearance(Coords appearance)
	{
		this.appearance=appearance;
	}

	public Coords getAppearance()
	{
		return appearance;
	}

}
