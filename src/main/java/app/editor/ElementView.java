package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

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

	/** Draws the element's drawing into the port, on a copy of g, through a Renderer2. */
	@Override
	public void paint(Graphics2D g)
	{
		Graphics2D copy = (Graphics2D) g.create();
		context.render(new Renderer2(kernel, copy, isFixedSize() ? 1 : zoomFactor), copy);
		copy.dispose();
	}
}
