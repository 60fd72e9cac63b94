package app.editor;

/**
 * An animation item that switches each time an animation starts or resumes (MoveModeController
 * toggles the pending items that are Toggleable).
 */
public interface Toggleable {

	void toggle();
}
