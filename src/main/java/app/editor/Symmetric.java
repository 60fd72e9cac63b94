package app.editor;

/**
 * A step whose line is given by two points, its first two parents, on an equal footing (the line or
 * segment through them): a point on it can be placed by its ratio between them.
 */
public interface Symmetric {

	public boolean isSymmetric();
}
