package app.editor;

/**
 * Where a DragHandler's hit test happens.
 */
public class HitContext {
}
