/*
 * Implements Placeholder with no members of its own.
 */
package app.editor;

public class PlaceholderImpl implements Placeholder {
}
