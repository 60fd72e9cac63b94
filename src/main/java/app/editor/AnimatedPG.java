package app.editor;

/**
 * Something the animation ticker moves on each step.
 */
public interface AnimatedPG {

	void advance(double speed, ElementFactory kernel, double timeslice);

	void applyTo(ElementFactory kernel);

	void finish();
}
