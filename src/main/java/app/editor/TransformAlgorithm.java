package app.editor;

/**
 * A step whose output is a transformation (TransformElement): the transformation bar offers a button
 * for it (TransformationBar).
 */
public interface TransformAlgorithm {
}
