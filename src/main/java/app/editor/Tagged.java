/*
 * Declares an empty marker interface with no methods.
 */
package app.editor;

public interface Tagged {
}
