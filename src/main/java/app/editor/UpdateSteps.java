package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The passes a change of a drawing goes through (Drawing.steps), as codes in order: SHOW (0) a
 * replay of the drawing's steps is announced to its listeners, so the ports draw it; QUIET (4) it
 * is not; KEEP (3) the state of the drawing (every element's place and every step's own state,
 * ConstraintBase.transferState) is kept when the pass is added and given back when it is removed.
 * A trace (Locus) adds KEEP and puts QUIET in SHOW's place while it moves the driver, and undoes
 * both when it ends, so the construction is back as it was and nothing was drawn meanwhile.
 */
public class UpdateSteps {

	public static final int SHOW = 0, KEEP = 3, QUIET = 4;

	private final Drawing drawing;

	private final Vector<Integer> codes = new Vector<Integer>();

	/** The state kept by each KEEP pass added and not yet removed, the last one last. */
	private final Vector<LinkedHashMap<PGElement, Object[]>> kept = new Vector<LinkedHashMap<PGElement, Object[]>>();

	public UpdateSteps(Drawing drawing) {
		this.drawing = drawing;
		codes.add(SHOW);
	}

	public boolean contains(int code) {
		return codes.contains(code);
	}

	/** Adds the pass; KEEP keeps the drawing's state now. */
	public void add(int code) {
		codes.add(code);
		if (code == KEEP) {
			kept.add(keep());
		}
	}

	/** Puts the pass code in the place of the pass old (at the end if there is none). */
	public void insert(int old, int code) {
		int at = codes.indexOf(old);
		if (at < 0) {
			codes.add(code);
		} else {
			codes.set(at, code);
		}
	}

	/** Removes the pass; KEEP gives the drawing back the state kept when it was added. */
	public void remove(int code) {
		if (codes.remove(Integer.valueOf(code)) && code == KEEP && !kept.isEmpty()) {
			restore(kept.remove(kept.size() - 1));
		}
	}

	/** The state of each element: its place, whether it is valid and real, and its step's own state. */
	private LinkedHashMap<PGElement, Object[]> keep() {
		LinkedHashMap<PGElement, Object[]> state = new LinkedHashMap<PGElement, Object[]>();
		for (PGElement e : drawing.elementList) {
			Object place = e instanceof PointNode ? new Vec(((PointNode) e).vector)
					: e instanceof Circle ? new Vector2Cache(((Circle) e).matrix) : null;
			StateLoader loader = null;
			if (e.operation instanceof ConstraintBase && e.operation.getOutputs().length > 0 && e.operation.getOutputs()[0] == e) {
				loader = new StateLoader();
				((ConstraintBase) e.operation).transferState(new StateSaver(), loader);
			}
			state.put(e, new Object[] { place, e.valid, e.onCurve, loader });
		}
		return state;
	}

	/** Gives back a kept state to the elements it was kept of. */
	private void restore(LinkedHashMap<PGElement, Object[]> state) {
		for (Map.Entry<PGElement, Object[]> entry : state.entrySet()) {
			PGElement e = entry.getKey();
			Object[] s = entry.getValue();
			if (s[0] instanceof Vec) {
				((PointNode) e).vector.set((Vec) s[0]);
			} else if (s[0] instanceof Vector2Cache) {
				((Circle) e).matrix.assign((Vector2Cache) s[0]);
			}
			e.valid = (Boolean) s[1];
			e.onCurve = (Boolean) s[2];
			if (s[3] != null) {
				((ConstraintBase) e.operation).transferStateAlt(new StateSaver(), (StateLoader) s[3]);
			}
		}
	}
}
