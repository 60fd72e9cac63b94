package app.editor;

/**
 * A value that makes fresh instances of its own class.
 */
public interface Prototype extends java.lang.Cloneable {

	Prototype newInstance();
}
