package app.editor;

/**
 * A value the script language can print and cast: every Expression is one.
 */
public interface Printable {
}
