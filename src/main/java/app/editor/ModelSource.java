package app.editor;

/**
 * Marks an object that offers a Model in its public field model (SettingsHolder).
 */
public interface ModelSource {
}
