/*
 * parse wraps the Color an editor gives in an AttributeValue whose getColor returns that same
 * object, kept by reference.
 */
package app.editor;

import java.awt.Color;

/**
 * An attribute whose value is a colour.
 */
public class ColorAttribute extends BoundedItem {

	public ColorAttribute(int type, int group, int index, int id) {
		super(type, group, index, id);
	}

	@Override
	public AttributeValue parse(Object value) {
		// Anything but a Color or null fails this cast with a ClassCastException.
		final Color color = (Color) value;
		return new AttributeValue() {
			@Override
			public Color getColor() {
				return color;
			}

			@Override
			public String toString() {
				// String.valueOf turns a null colour into the text "null" instead of throwing.
				return String.valueOf(color);
			}
		};
	}

	@Override
	public void accept(Visitor visitor, String name) {
		visitor.visit(this);
	}

	@Override
	public String getTypeName() {
		return "Color";
	}
}
