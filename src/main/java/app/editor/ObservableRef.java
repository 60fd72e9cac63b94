/*
 * setOwner calls attachTo on a non-null owner before storing it and register after storing it.
 * Equality compares names with any NamedStrokeListener.
 */
package app.editor;

public abstract class ObservableRef implements NamedStrokeListener {
  public PathBuilder owner;

  public void setOwner(PathBuilder pipe) {
    if (pipe != null)
		pipe.attachTo(this);
	owner = pipe;
    if (pipe != null)
      pipe.register(this);
  }

 @Override
 public boolean equals(Object other) {
  return other instanceof NamedStrokeListener
      && getName().equals(((NamedStrokeListener) other).getName());
 }
}
