package app.editor;

/**
 * Title: CountingElement <br>
 * Description: An element that increments a counter of its construction on
 * each tick.
 */

public class CountingElement extends ElementPrototype {

	/**
	 * The vartable argument is not used.
	 */
	public final static ElementFactoryObject FACTORY = new ElementFactoryObject() {
		public ElementPrototype create(KernelContext construction, Parameters description,
				String[] vartable) {
			return new CountingElement(construction, description);
		}
	};

	public CountingElement(KernelContext construction,
			Parameters description) {
		super(construction, description);
	}

	@Override
	public void tick() {
		// Each tick adds one to the shared counter of the construction.
		context.counter++;
	}

}
