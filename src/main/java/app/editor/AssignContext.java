package app.editor;

/**
 * What a script's assignment to an element needs to move it: the kernel the element belongs to.
 */
public class AssignContext {

	public final ElementFactory kernel;

	public AssignContext(ElementFactory kernel) {
		this.kernel = kernel;
	}
}
