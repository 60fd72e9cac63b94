package app.editor;

/**
 * A callback for each attribute type (BoundedItem.accept calls the one for its class) and one
 * receiving the window state; implementers decide the action.
 */
public interface Visitor {
  public abstract void visit(ApplicationWindowState state);

  public abstract void visit(EnumerationType type);

  public abstract void visit(ColorAttribute type);

  public abstract void visit(NumberAttribute type);

  public abstract void visit(IntRangeParam type);

  public abstract void visit(StringValueBase type);

  public abstract void visit(MarkerPoint type);

  public abstract void visit(BooleanAttribute type);

  public abstract void visitButton(PushButton button);
}
