package app.editor;

/**
 * A change made to the scene outside the elements' own computation, kept with the scene.
 */
public interface SceneChange {
}
