/*
 * Base for a construction step whose single output is a GeometryElement drawn by subclass code.
 * createElements builds that element, sets this step as its operation, links its text context to
 * the parent factory when one is set, and then calls onCreated. Each refresh, which updateGeometry
 * runs, swaps the context's buffers and lets the subclass's configure fill it again.
 * getElementsOfType wraps each ElementReference among the parents in an ExternalParameter once and
 * caches the array.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.util.ArrayList;
import java.util.Vector;

public abstract class ExternalElement extends ConstraintBase {

	private static final SingletonHolder externalType = SingletonHolder.getInstance("de.telnetec.api.ExternalElement");
	private ExternalParameter[] elements = null;
	private Vector listeners = null;
	private GeometryElement primaryElement;
	private Point2D tmpA = new Point2D();
	private Point2D tmpB = new Point2D();
	private final Point2D tmpC = new Point2D();
	private final Vector2Cache tmpLocus = new Vector2Cache();
	private final Complex tmpComplex = new Complex();
	public ElementFactory parent;
	private ExternalContext text;

	public final PGElement[] createElements(ElementFactory factory)
	{
		this.primaryElement = new GeometryElement(factory);
		super.elements = new PGElement[] { this.primaryElement };
		this.primaryElement.setLabel("");
		this.text = this.primaryElement.text;
		// With no parent set, the context's document is left as it was.
		if (this.parent != null) {
			this.text.setDocument(this.parent);
		}
		super.elements[0].operation = this;
		onCreated();
		return super.elements;
	}

	public abstract void configure(ExternalContext paramExternalContext);

	/**
	 * Needs createElements to have run first, because text is null until then; setLabel has the
	 * same requirement for primaryElement.
	 */
	public final void refresh()
	{
		this.text.swapBuffers();
		configure(this.text);
	}

	public final int getDimension()
	{
		return 0;
	}

	public abstract void onCreated();

	/** Computing the step draws it again: refresh runs configure on its inputs' new places. */
	@Override
	public final void updateGeometry()
	{
		refresh();
	}

	public final ExternalParameter[] getElementsOfType()
	{
		if (this.elements != null) {
			return this.elements;
		}

		// The empty array is stored first and also serves as the type template for toArray. When
		// no parent matches, toArray returns that same empty array, which stays cached, so later
		// calls skip the scan.
		this.elements = new ExternalParameter[0];

		ArrayList results = new ArrayList();
		for (int i = 0; i < this.parents.length; i++) {
			PGElement child = this.parents[i];
			if ((child instanceof ElementReference)) {
				results.add(new ExternalParameter((ElementReference) child));
			}
		}

		this.elements = ((ExternalParameter[]) results.toArray(this.elements));
		return this.elements;
	}

	public void setLabel(String label)
	{
		this.primaryElement.setLabel(label);
	}
}
