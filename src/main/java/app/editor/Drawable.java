/*
 * Joins SceneElement and Redrawable into one type and adds no members.
 */
package app.editor;

public interface Drawable extends SceneElement, Redrawable {
}
