package app.editor;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Makes the point a pen stroke puts at a screen place (AbstractStrokeAnalyzer.createPoint): the
 * port places it (Kernel.placeLabel) on the point shown there or at the plane point there; build
 * gives that shown point, or a new free point not yet added to the construction.
 */
public class PointBuilder {

	private final ElementFactory kernel;

	/** Where a new point goes. */
	public final Vec position = new Vec(0, 0, 1);

	/** The point shown where the stroke is, or null. */
	public PGElement existing;

	public PointBuilder(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void reset() {
		existing = null;
		position.setReal3(0, 0, 1);
	}

	public PGElement build(Drawing construction) {
		if (existing != null) {
			return existing;
		}
		FreePoint step = new FreePoint();
		step.position.set(position);
		step.setContext(construction);
		step.setInputs(new PGElement[0]);
		step.setKernel(kernel);
		step.initialize();
		step.compute();
		step.finish();
		return step.getOutputs()[0];
	}
}
