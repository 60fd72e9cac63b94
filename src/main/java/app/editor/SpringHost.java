package app.editor;

/**
 * A view that a SpringHandler can draw as a spring (LabelPlacer, for a line that carries a Spring).
 */
public interface SpringHost {

	/** A screen point the spring is fixed to, or null if the host gives its ends otherwise. */
	public ScreenPoint pointAt(int index);

	/** The kind of host: 3 for a line view. */
	public int getType();

	/** Takes the handler that draws it as a spring. */
	public void setSpring(SpringHandler handler);
}
