package app.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * The program's job thread, named "JobExecutor" (GuiUtils checks that name). It runs submitted
 * jobs in order, then scheduled tasks that are due, then the repaints asked for with
 * schedule(ElementFactory). Repaint requests are coalesced: a kernel asked for several times
 * before the thread gets to it is flushed once.
 */
public class Refresher implements Runnable {

	private static final SingletonHolder log = SingletonHolder.getInstance("Refresher");

	private final LinkedList<Runnable> jobs = new LinkedList<Runnable>();

	private final LinkedHashSet<ElementFactory> repaints = new LinkedHashSet<ElementFactory>();

	private final ArrayList<Timer> timers = new ArrayList<Timer>();

	public Refresher() {
		Thread thread = new Thread(this, "JobExecutor");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Asks for a repaint of the kernel (kernel.flush()) on the job thread.
	 */
	public synchronized void schedule(ElementFactory kernel) {
		repaints.add(kernel);
		notifyAll();
	}

	/**
	 * Runs task.runFrame() on the job thread after delay ms, and again after each
	 * task.getInterval() ms until that is negative.
	 */
	public synchronized void schedule(ScheduledTask task, long delay) {
		timers.add(new Timer(task, System.currentTimeMillis() + delay));
		notifyAll();
	}

	/**
	 * Repaints the kernel now, on the calling thread (the job thread), and drops a repaint
	 * still asked for.
	 */
	public void flush(ElementFactory kernel) {
		synchronized (this) {
			repaints.remove(kernel);
		}
		kernel.flush();
	}

	/**
	 * Repaints the kernel on the job thread after the jobs submitted so far.
	 */
	public void refresh(final ElementFactory kernel) {
		submit(new Runnable() {
			public void run() {
				flush(kernel);
			}
		});
	}

	/**
	 * Queues a job; the job thread runs jobs one at a time in the order they came.
	 */
	public synchronized void submit(Runnable job) {
		jobs.add(job);
		notifyAll();
	}

	/**
	 * The same as submit.
	 */
	public void post(Runnable job) {
		submit(job);
	}

	/**
	 * Drops every scheduled task, of every kernel (Scheduler.stopAll).
	 */
	public synchronized void stopScheduled() {
		timers.clear();
	}

	public void run() {
		while (true) {
			Runnable next;
			try {
				next = take();
			} catch (InterruptedException e) {
				return;
			}
			// A failing job is logged; the thread goes on with the next one.
			try {
				next.run();
			} catch (Throwable t) {
				log.error("job failed: " + next, t);
			}
		}
	}

	/**
	 * Waits for the next thing to do: a job, else a due task, else a repaint.
	 */
	private synchronized Runnable take() throws InterruptedException {
		while (true) {
			if (!jobs.isEmpty()) {
				return jobs.removeFirst();
			}
			long now = System.currentTimeMillis();
			long wait = 0;
			for (Iterator<Timer> it = timers.iterator(); it.hasNext();) {
				Timer timer = it.next();
				if (timer.due <= now) {
					it.remove();
					return timer;
				}
				if (wait == 0 || timer.due - now < wait) {
					wait = timer.due - now;
				}
			}
			if (!repaints.isEmpty()) {
				Iterator<ElementFactory> it = repaints.iterator();
				final ElementFactory kernel = it.next();
				it.remove();
				return new Runnable() {
					public void run() {
						kernel.flush();
					}
				};
			}
			wait(wait);
		}
	}

	/**
	 * A scheduled task with the time it is due.
	 */
	private class Timer implements Runnable {
		final ScheduledTask task;
		final long due;

		Timer(ScheduledTask task, long due) {
			this.task = task;
			this.due = due;
		}

		public void run() {
			task.runFrame();
			long interval = task.getInterval();
			if (interval >= 0) {
				schedule(task, interval);
			}
		}
	}
}
