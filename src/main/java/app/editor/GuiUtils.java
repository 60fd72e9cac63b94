/*
 * Helpers for AWT and Swing code. They find the Window behind a component or event, add up
 * component offsets, and build file URLs. They also run work on the AWT event thread or on the
 * thread named JobExecutor. The thread checks only print a stack trace and report through
 * ErrorReporter; they do not stop the caller.
 */
package app.editor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

public class GuiUtils {

	static public Window windowOf(MouseEvent me) {
		return windowOf(me.getComponent());	
	}
	
	static public Window windowOf(ActionEvent event) {
		// A source that is neither a Component nor a WindowSource falls back to DefaultWindow.
		if (event.getSource() instanceof Component) {
			return windowOf((Component)event.getSource());
		} else if (event.getSource() instanceof WindowSource) {
			return ((WindowSource)event.getSource()).getWindow();			
		} else {
			return DefaultWindow.getDefault();
		}
	}
	
	static public Window windowOf(Component c) {
		// Walks up the parent chain to the first Window; a detached component, or a null one,
		// yields DefaultWindow instead of null.
		while (c!=null && !(c instanceof Window)) {
			c=c.getParent();
		}
		if (c==null) return DefaultWindow.getDefault();
		return (Window)c;
	}


	public static int accumulateX(Component c, int x) {
		int re0 = x;
		// Adds each component's offset up to, but not including, the Frame. For example x=5 in a
		// panel at x=10 inside a Frame gives 15.
		while (c!=null && !(c instanceof Frame)) {
			re0+=c.getLocation().x;
			c=c.getParent();
		}
		return re0;
	}
	
	public static int accumulateY(Component c, int y) {
		int re1 = y;
		while (c!=null && !(c instanceof Frame)) {
			re1+=c.getLocation().y;
			c=c.getParent();
		}
		return re1;
	}
	
	
	public static String toFileUrl(String url) {
		String n = "file://".concat(url);
		if (Platform.escapeFileUrls) {
			// Only spaces are escaped, each to %20; other characters are left as they are.
			return Strings.replace(n, " ", "%20");
		} else {
			return n;
		}
	}

	public static Window windowOf(WindowEvent event) {
		return windowOf(event.getComponent());
	}

	public static void runOnEventThread(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();		
		} else {
			EventQueue.invokeLater(r);
		}
	}
	
	public static void assertEventThread() {		
		if (!EventQueue.isDispatchThread()) {
			System.err.println("PANIC! WRONG THREAD! We should be in AWT dispatcher!");
	    	Thread.dumpStack();
	    	ErrorReporter.report(new IllegalAccessException("wrong thread (should be AWT)"), false, null);
		} 
	}

	public static void assertJobThread() {		
		String name=Thread.currentThread().getName();
		
		if (!name.equals("JobExecutor")) {			
			System.err.println("UUUUU! PANIC! WRONG THREAD! We should be in JobExecutor!");
			Thread.dumpStack();
			ErrorReporter.report(new IllegalAccessException("wrong thread (should be JE)"), false, null);
		} 
				
	}


	public static boolean runOnEventThreadAndWait(Runnable r) {
		// Runs directly on the event thread, because invokeAndWait cannot be called from it.
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else
		try {
			EventQueue.invokeAndWait(r);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		}
		// Returns false only when the wait was interrupted or r threw; a direct run on the event
		// thread reports true.
		return true;
	}

	public static Object runJobBlocking(final Job j) {

		
		// Running inline on JobExecutor keeps the job thread from waiting on a job queued behind
		// itself.
		if ( Thread.currentThread().getName().equals("JobExecutor")) {
			j.execute();
		} else {
		
		
			Object lockHandle = new Object() { };
			
			LockNotifier lockNotifier = new LockNotifier(j, lockHandle);
			
			// The submit happens while this thread holds lockHandle. If LockNotifier notifies
			// under the same monitor, it cannot do so before wait releases it.
			synchronized (lockHandle) {
				ElementFactory.refresher.submit(lockNotifier);
				
				try {
					lockHandle.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
		}
		
		// After an interrupted wait, the result is returned as it stands.
		return j.result;
	}

	public static void submitJob(Task task) {
		if ( Thread.currentThread().getName().equals("JobExecutor")) {
			task.execute();
		} else {
			ElementFactory.refresher.submit(task);
		}
	}

	
}
