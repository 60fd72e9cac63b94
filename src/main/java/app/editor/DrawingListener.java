package app.editor;

/**
 * Told when an object other than an element (a port, a graph algorithm) enters or leaves a scene.
 */
public interface DrawingListener {

	void onObjectAdded(Object o);

	void onObjectRemoved(Object o);
}
