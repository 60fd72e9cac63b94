package app.editor;

/**
 * The index base of the complex matrix classes (0 or 1): matrices and diagonals count their
 * indices from base. touched records that a class has read it.
 */
public class IndexSettings {

	public static int base;
	public static boolean touched;
}
