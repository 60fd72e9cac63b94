package app.editor;

/**
 * The base of a kernel's on-screen controllers, such as its animation control
 * (MoveModeController).
 */
public abstract class ToolBase {
}
