package app.editor;

/**
 * Makes the objects of an ObjectPool when the pool has none to hand out.
 */
public interface ObjectFactory {

	Object create();
}
