package app.editor;

/**
 * A value that can be mixed linearly between two values of its own kind (Complex, Vec).
 */
public interface Interpolatable {
}
