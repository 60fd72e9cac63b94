package app.editor;

/**
 * How a port shows elements: the size of points and lines and whether labels are drawn.
 */
public class ViewSettings {

	public int pointSize = 3;

	public int lineSize = 1;

	public boolean showLabels = true;
}
