package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

/**
 * An ordered set of construction elements, e.g. the elements the user has selected, or the inputs
 * handed to an algorithm. The counts and the i-th element of a kind (point, line, circle, polygon)
 * are what a step that is defined from a selection asks for.
 */
public class Selection implements SelectionState {

	private final ArrayList elements = new ArrayList();

	/**
	 * Appends the element; the same element may be added twice.
	 */
	public void add(PGElement element) {
		elements.add(element);
	}

	public PGElement get(int i) {
		return (PGElement) elements.get(i);
	}

	public int size() {
		return elements.size();
	}

	public void clear() {
		elements.clear();
	}

	/**
	 * The elements' names, each quoted as a script string and separated by commas, as the
	 * arguments of a call (SceneWriter.writeCall).
	 */
	public String asText() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			if (i != 0) {
				buf.append(',');
			}
			buf.append(Strings.quote(get(i).name));
		}
		return buf.toString();
	}

	public boolean contains(PGElement element) {
		return elements.contains(element);
	}

	/** The elements in their order. */
	public java.util.Iterator elements() {
		return elements.iterator();
	}

	/** The elements' names separated by commas, for the user. */
	public String describe() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			buf.append(i != 0 ? ", " : "").append(get(i).name);
		}
		return buf.toString();
	}

	public PGElement getElement(int i) {
		return get(i);
	}

	/** countPoints, countLines, getPoint and getLineAt under the names a locus (Locus) uses. */
	public int pointCount() {
		return countPoints();
	}

	public int lineCount() {
		return countLines();
	}

	public ElementReference pointAt(int i) {
		return getPoint(i);
	}

	public Line lineAt(int i) {
		return getLineAt(i);
	}

	public PGElement[] getAllElements() {
		return (PGElement[]) elements.toArray(new PGElement[elements.size()]);
	}

	public int countPoints() {
		return count(ElementReference.class);
	}

	public int countLines() {
		return count(Line.class);
	}

	public int countCircles() {
		return count(Circle.class);
	}

	public int countPolygons() {
		return count(Polygon.class);
	}

	public int getPointCount() {
		return countPoints();
	}

	/** The i-th point of the selection. */
	public ElementReference getPoint(int i) {
		return (ElementReference) nth(ElementReference.class, i);
	}

	public Line getLineAt(int i) {
		return (Line) nth(Line.class, i);
	}

	public Circle getCircleAt(int i) {
		return (Circle) nth(Circle.class, i);
	}

	public Polygon getPolygonAt(int i) {
		return (Polygon) nth(Polygon.class, i);
	}

	// ---- the counts and picks under the names the transformations (TrReflection ...) use

	public int conicCount() {
		return countCircles();
	}

	public ElementReference point(int i) {
		return getPoint(i);
	}

	public Line line(int i) {
		return getLineAt(i);
	}

	public Circle conic(int i) {
		return getCircleAt(i);
	}

	/** The numbers of the selection (NumberElement: angles too), which a step reads as values. */
	public int getNumberCount() {
		return count(NumberElement.class);
	}

	public int getValueCount() {
		return getNumberCount();
	}

	public NumberElement getValueElement(int i) {
		return (NumberElement) nth(NumberElement.class, i);
	}

	/** The number picked last, or null when the selection holds none. */
	public NumberElement getPickedNumber() {
		return getNumberCount() == 0 ? null : getValueElement(getNumberCount() - 1);
	}

	private int count(Class kind) {
		int n = 0;
		for (int i = 0; i < size(); i++) {
			if (kind.isInstance(get(i))) {
				n++;
			}
		}
		return n;
	}

	/** The i-th element of the kind, or null when there are not that many. */
	private PGElement nth(Class kind, int i) {
		for (int k = 0; k < size(); k++) {
			if (kind.isInstance(get(k)) && i-- == 0) {
				return get(k);
			}
		}
		return null;
	}
}
