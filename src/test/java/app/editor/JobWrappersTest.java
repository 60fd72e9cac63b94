package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The job wrappers run their work on the job thread, "JobExecutor". */
class JobWrappersTest {

	/** Waits until the jobs submitted so far have run. */
	static void sync() {
		GuiUtils.runJobBlocking(new Job() {
			public void execute() {
			}
		});
	}

	@Test
	void lockNotifierLetsTheCallerWaitForAJobOnTheJobThread() {
		Object thread = GuiUtils.runJobBlocking(new Job() {
			public void execute() {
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
		assertEquals("[2, 2]", a.stringValue());
		assertEquals("[3, 1]", m.stringValue());
		kernel.dispose();
	}

	@Test
	void resetActionEmptiesTheKernel() {
		ElementFactory kernel = ElementFactory.getKernel("jobs.reset");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }").read();
		kernel.commandQueue.commit(null);
		ElementFactory.refresher.submit(new ResetAction(kernel));
		sync();
		assertTrue(kernel.scene.elementList.isEmpty());
		assertTrue(!kernel.commandQueue.canUndo());
		kernel.dispose();
	}

	@Test
	void pooledUpdaterAdvancesAPortWhileTheCounterIsBelowTen() {
		ElementFactory kernel = ElementFactory.getKernel("jobs.advance");
		final List<String> advanced = Collections.synchronizedList(new ArrayList<String>());
		EuclideanPort port = new EuclideanPort(kernel) {
			public void advance() {
				advanced.add(Thread.currentThread().getName());
			}
		};
		IntModel counter = new IntModel("frames", 9);
		Task first = PooledUpdater.obtain(port, counter);
		ElementFactory.refresher.submit(first);
		sync();
		assertEquals(Collections.singletonList("JobExecutor"), advanced);
		counter.setValue(10);
		Task second = PooledUpdater.obtain(port, counter);
		assertSame(first, second, "a finished updater goes back to its pool");
		ElementFactory.refresher.submit(second);
		sync();
		assertEquals(1, advanced.size());
		kernel.dispose();
	}

	@Test
	void keyActionHandsTheKeyToTheToolAndGoesBackToItsPool() {
		final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
		Tool tool = new Tool() {
			public void handleKey(KeyEvent e) {
				keys.add(KeyEvent.getKeyText(e.getKeyCode()) + "@" + Thread.currentThread().getName());
			}
		};
		EuclideanPort source = new EuclideanPort(ElementFactory.getKernel("jobs.keys"));
		PooledAction first = KeyAction.obtain(tool, new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		ElementFactory.refresher.submit(first);
		sync();
		PooledAction second = KeyAction.obtain(tool, new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_B, 'b'));
		assertSame(first, second);
		ElementFactory.refresher.submit(second);
		sync();
		assertEquals(java.util.Arrays.asList("A@JobExecutor", "B@JobExecutor"), keys);
		ElementFactory.getKernel("jobs.keys").dispose();
	}
}
