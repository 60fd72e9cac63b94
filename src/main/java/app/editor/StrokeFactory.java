package app.editor;

/**
 * Makes a fresh draw command for a StrokePool whose free list is empty.
 */
public interface StrokeFactory {

	Element create();
}
