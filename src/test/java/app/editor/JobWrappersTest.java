/*
 * Checks the job helpers of GuiUtils and ElementFactory.refresher. runJobBlocking runs a Job on
 * the thread named JobExecutor and hands back the job's result. An ActionWrapper recomputes a
 * moved free point together with the midpoint built on it. A ResetAction clears both the scene and
 * the undo history. sync() is called after each submit so that the assertions see the finished
 * work.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The job wrappers run their work on the job thread, "JobExecutor". */
class JobWrappersTest {

	/** Waits until the jobs submitted so far have run. */
	static void sync() {
		// An empty job; the call returns only once it has run.
		GuiUtils.runJobBlocking(new Job() {
			public void execute() {
			}
		});
	}

	@Test
	void lockNotifierLetsTheCallerWaitForAJobOnTheJobThread() {
		Object thread = GuiUtils.runJobBlocking(new Job() {
			public void execute() {
				// The job stores its result in the result field, which runJobBlocking returns to
				// the caller.
				result = Thread.currentThread().getName();
			}
		});
		assertEquals("JobExecutor", thread);
	}

	@Test
	void actionWrapperComputesAnElementAndWhatIsBuiltOnIt() {
		ElementFactory kernel = ElementFactory.getKernel("jobs.update");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }").read();
		PGElement a = kernel.scene.elementList.get(0), m = kernel.scene.elementList.get(2);
		Vector v = new Vector();
		v.add(new Vec(2, 2, 1));
		((FreePoint) a.operation).setValues(v);
		ElementFactory.refresher.submit(new ActionWrapper(kernel, a));
		sync();
		// M is the midpoint of A (2, 2) and B (4, 0), that is ((2 + 4) / 2, (2 + 0) / 2) = (3, 1).
		assertEquals("[2, 2]", a.stringValue());
		assertEquals("[3, 1]", m.stringValue());
		kernel.dispose();
	}

	@Test
	void resetActionEmptiesTheKernel() {
		ElementFactory kernel = ElementFactory.getKernel("jobs.reset");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }").read();
		// The commit gives the queue an undo step, so the reset can be shown to remove it.
		kernel.commandQueue.commit(null);
		ElementFactory.refresher.submit(new ResetAction(kernel));
		sync();
		assertTrue(kernel.scene.elementList.isEmpty());
		assertTrue(!kernel.commandQueue.canUndo());
		kernel.dispose();
	}
}
