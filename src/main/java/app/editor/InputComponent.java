package app.editor;

/**
 * A panel the user writes text with (QuikWritingPanel); a dialog holds it as a Container.
 */
public interface InputComponent extends Container {
}
