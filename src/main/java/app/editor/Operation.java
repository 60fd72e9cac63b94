package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * A construction step: computes its output elements from its input elements. The kernel sets the
 * context, inputs and kernel, then runs initialize, compute and finish, then adds the outputs.
 */
public abstract class Operation {

	protected Object context;

	protected PGElement[] inputs = new PGElement[0];

	protected PGElement[] outputs = new PGElement[0];

	protected ElementFactory kernel;

	public int mode;

	public void setContext(Object context) {
		this.context = context;
	}

	public void setInputs(PGElement[] inputs) {
		this.inputs = inputs;
	}

	public PGElement[] getInputs() {
		return inputs;
	}

	public void setKernel(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public PGElement[] getOutputs() {
		return outputs;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Creates the output elements; each output's operation is this step. */
	public abstract void initialize();

	public abstract void compute();

	public void finish() {
		for (PGElement e : outputs) {
			e.operation = this;
		}
	}
}
