package app.editor;

/**
 * Told after a kernel has been reset to an empty construction.
 */
public interface ResetListener {

	void kernelReset(ElementFactory kernel);
}
