package app.editor;

import de.telnetec.geometry.PGElement;

public class ElementView extends BaseElement {

	@Override
	public int getLayer()
	{
		return 0;
	}

	public ElementView(Kernel K, PGElement g)
	{
		super(g, K);
		// g must be a GeometryElement, or this cast throws.
		context = ((GeometryElement) g).text;
	}

	@Override
	public boolean isFixedSize() {
		return true;
	}

	@Override
	public void refreshElement() {
		super.refreshElement();
		// Re-reads the text, since the element's text object may have been replaced.
		context = ((GeometryElement) element).text;
	}
}
