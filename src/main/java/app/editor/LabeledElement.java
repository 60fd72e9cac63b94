package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * An element that shows a text of its own in the views (Text and the value texts): LabelSetter
 * sets that text and updates the element's view, the view that shows it in its port.
 */
public abstract class LabeledElement extends PGElement {

	/** The element's view; its view sets it when the port makes it. */
	public BaseElement view;

	public LabeledElement(ElementFactory kernel) {
		super(kernel);
	}

	/** Sets the text the element shows. */
	public abstract void setLabelText(String text);
}
