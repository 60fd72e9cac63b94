package app.editor;

/**
 * An interaction mode of the views (Move, Point, Line ...), made by MenuBuilder from its spec such
 * as "modes.Move()". The spec is its name in menus and toolbars.
 */
public abstract class Tool {

	protected String name;

	protected ElementFactory kernel;

	public String getName() {
		return name;
	}

	public void init(String spec, ElementFactory kernel) {
		this.name = spec;
		this.kernel = kernel;
	}
}
