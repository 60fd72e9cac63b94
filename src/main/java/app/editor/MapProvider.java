/*
 * Declares two getters that each return a raw HashMap.
 */
package app.editor;

public interface MapProvider {
  public java.util.HashMap getPrimaryMap();

  public java.util.HashMap getSecondaryMap();
}
