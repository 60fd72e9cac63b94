package app.editor;

/**
 * Tagging type for components that keep their own orientation: while SystemInfo.oldSwing is set,
 * EasyLayout does not give them the orientation of the locale.
 */
public interface OrientationFixedComponent {
}
