/*
 * A dockable geometry element with a settable label, empty at first, which getLabel returns
 * whatever the renderer. accept passes the element to the factory's create.
 */
package app.editor;

import de.telnetec.geometry.AbstractDockablePG;

public class GeometryElement extends AbstractDockablePG {

	private String label = "";
	public ExternalContext text = new ExternalContext();

	public GeometryElement(ElementFactory sc) {
		super(sc);
	}

	public void setLabel(String l) {
		label = l;
	}

	@Override
	public String getLabel(Renderer ctx) {
		return label;
	}

	@Override
	public BaseElement accept(HandleFactory v) {
		return v.create(this);
	}

}
