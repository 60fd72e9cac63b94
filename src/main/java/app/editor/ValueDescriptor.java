package app.editor;

import de.telnetec.math.Complex;

/**
 * A text that shows a value its step measures (DistanceDescriptor: the distance of two points):
 * the kind of value with the names it is measured from, and the value formatted by the renderer,
 * as in dist(A, B) = 3.61. To a script or another text its value is the number.
 */
public abstract class ValueDescriptor extends Text {

	public final Complex value = new Complex();

	public ValueDescriptor(ElementFactory kernel) {
		super(kernel);
	}

	/** The name of the kind of value (free names start with it). */
	public abstract String getTypeName();

	/** The value as the renderer shows it. */
	public String formatValue(Renderer r) {
		return value.render(r);
	}

	@Override
	public String formatWith(Renderer r) {
		StringBuffer sb = new StringBuffer(getTypeName()).append('(');
		for (int i = 0; i < getParents().length; i++) {
			sb.append(i == 0 ? "" : ", ").append(getParents()[i].getLabel(r));
		}
		return sb.append(") = ").append(formatValue(r)).toString();
	}

	@Override
	public String render(Renderer r) {
		return formatValue(r);
	}

	@Override
	public String getSymbol() {
		return getTypeName();
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public Expression getValue() {
		return value;
	}
}
