package app.editor;

import de.telnetec.math.Vec;

/**
 * A step with two solutions (the two bisectors of two lines, TrRotationLL): update computes both,
 * firstResult and secondResult, and branch says which one the step takes as its first. So that
 * the step does not jump between them while the construction moves, resolveBranch takes the branch
 * whose results lie nearest to those it took last (storeResults keeps them), and selectResult then
 * puts the chosen ones in place.
 */
public abstract class BranchingAlgorithm extends ConstraintBase {

	public final Vec firstResult = new Vec(), secondResult = new Vec();

	/** The results taken last, in the order the branch took them. */
	public final Vec previousFirst = new Vec(), previousSecond = new Vec();

	/** 0 takes firstResult first, 1 secondResult. */
	public int branch;

	/** Set once the step has been computed: from then on the branch follows the results. */
	private boolean tracking;

	/** Computes the two solutions. */
	public abstract void update();

	/** Keeps the results just taken, as previousFirst and previousSecond. */
	public abstract void storeResults();

	/** Takes the results in the branch's order. */
	public abstract void selectResult();

	/**
	 * Takes the branch whose results continue those taken last (before the step is first computed,
	 * the branch it has), then the results themselves.
	 */
	public void resolveBranch() {
		if (tracking) {
			double kept = firstResult.distance(previousFirst) + secondResult.distance(previousSecond);
			double swapped = secondResult.distance(previousFirst) + firstResult.distance(previousSecond);
			branch = kept <= swapped ? 0 : 1;
		}
		selectResult();
		storeResults();
	}

	public void updateGeometry() {
		update();
		resolveBranch();
		tracking = true;
	}
}
