package app.editor;

/**
 * A behaviour that can be given new parameters (another element) after it was made.
 */
public interface ParameterizedBehavior {

	void setParams(Parameters params);
}
