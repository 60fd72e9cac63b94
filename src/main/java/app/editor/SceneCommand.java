package app.editor;

/**
 * Work done on a kernel's scene by SceneWriter.applyCommand, after the overlay is set up.
 */
public interface SceneCommand {

	void apply(ElementFactory kernel);
}
