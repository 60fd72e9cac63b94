package app.editor;

/**
 * The geometry a construction lives in, which a file picks by name (SceneWriter.setElementType):
 * each geometry is a subclass of the same name in de.telnetec.geometry (Euclidean, Elliptic,
 * Hyperbolic).
 */
public abstract class ModeKind {

	public static final ModeKind EUCLIDEAN = named("Euclidean");

	public static final ModeKind ELLIPTIC = named("Elliptic");

	public static final ModeKind HYPERBOLIC = named("Hyperbolic");

	/**
	 * A new instance of the geometry de.telnetec.geometry.name; null when there is no such class.
	 */
	public static ModeKind named(String name) {
		try {
			return (ModeKind) Class.forName("de.telnetec.geometry." + name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
