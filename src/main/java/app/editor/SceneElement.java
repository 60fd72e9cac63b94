package app.editor;

/**
 * An element of a scene.
 */
public interface SceneElement {
}
