package app.editor;

/**
 * Told when the kernel's graph algorithm changes; the new one may be null.
 */
public interface AlgorithmListener {

	void algorithmChanged(GraphAlgorithm algorithm);
}
