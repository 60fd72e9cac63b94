package app.editor;

/**
 * Told by a PathBuilder whenever a stroke starts and whenever a point is added to the current one.
 */
public interface StrokeListener {

	/**
	 * A new stroke was started; it is already the builder's last path.
	 */
	void onPathStart(Stroke path);

	/**
	 * A point was added to the current stroke.
	 */
	void onPoint(PathPoint point);
}
