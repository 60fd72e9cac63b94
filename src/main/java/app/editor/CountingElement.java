package app.editor;

/**
 * Title: CountingElement <br>
 * Description: An element that increments a counter of its construction on
 * each tick.
 */

public class CountingElement extends ConstructionElement {

	/**
	 * The vartable argument is not used.
	 */
	public final static ElementFactory FACTORY = new ElementFactory() {
		public ConstructionElement create(Construction construction, ElementDescription description,
				String[] vartable) {
			return new CountingElement(construction, description);
		}
	};

	public CountingElement(Construction construction,
			ElementDescription description) {
		super(construction, description);
	}

	@Override
	public void tick() {
		// Each tick adds one to the shared counter of the construction.
		construction.counter++;
	}

}
