/*
 * Marker interface extending Drawable that declares no members of its own.
 */
package app.editor;

public interface Marker extends Drawable
{
}
