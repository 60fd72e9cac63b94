package app.editor;

/**
 * A stroke listener that also has a name.
 */
public interface NamedStrokeListener extends StrokeListener
{
	/**
	 * The name this listener is known by.
	 */
	String getName();
	
}
