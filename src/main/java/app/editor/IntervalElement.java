package app.editor;

/**
 * The locus of a step whose driver runs along a segment (LocusInterval): traced from the driver's
 * place to either end of the segment.
 */
public class IntervalElement extends LocusElement {

	public IntervalElement(ElementFactory factory) {
		super(factory);
	}
}
