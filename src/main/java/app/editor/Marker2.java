package app.editor;

/**
 * Declares no methods; it only tags the types that implement it.
 */
public interface Marker2 {
    // just a marker
}
