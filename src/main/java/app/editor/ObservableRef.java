package app.editor;

public abstract class ObservableRef implements NamedStrokeListener {
  public PathBuilder owner;

  public void setOwner(PathBuilder pipe) {
    if (pipe != null)
		pipe.attachTo(this);
	owner = pipe;
    pipe.register(this);
  }

 @Override
 public boolean equals(Object other) {
  // Equality compares names only, and the argument is cast to NamedStrokeListener.
  return getName().equals(((NamedStrokeListener) other).getName());
 }
}
