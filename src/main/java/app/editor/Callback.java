/*
 * Declares a single callback with no arguments and no result.
 */
package app.editor;

public abstract interface Callback
{
  public abstract void call();
}
