package app.editor;

/**
 * A script compiler the kernel loads (ElementFactory.reloadPlugins) and finds by its name.
 */
public interface Plugin {

	void load(ElementFactory kernel);

	void unload();

	String getName();

	/** The compiled script, or null when this plugin cannot compile it. */
	Evaluable compile(String source, String name);

	/**
	 * Allows or forbids the side effects of the compiled scripts (BehaviorAdaptor allows them for a
	 * hit script); a compiler without such a switch keeps its scripts as they are.
	 */
	default void setEnabled(boolean enabled) {
	}
}
