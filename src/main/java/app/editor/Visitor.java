package app.editor;

/**
 * A single callback receiving the window state; implementers decide the action.
 */
public interface Visitor {
  public abstract void visit(ApplicationWindowState state);
}
