package app.editor;

/**
 * A point of the construction; its homogeneous coordinates are vector (= position).
 */
public class ElementReference extends PointNode {

	public ElementReference(ElementFactory factory) {
		super(factory);
		Coords c = ownCoords();
		c.color = 2;
		c.size = 3;
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
