package app.editor;

/**
 * Declares no methods; it marks what a StateSink is given to handle its states.
 */
public interface StateHandler {
}
