package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The exercise of a kernel and what runs it: the steps of the construction file's exerciseStep
 * blocks in file order, linked by setPreviousSteps and setNextSteps. Once started, the steps are
 * checked on each change of the construction and each second: a waiting step (status 0) opens
 * (status 1) when it is ready, gives its hint once givesHint allows it (a repeatable step again on
 * each check), and when it is finished it is complete (status 2) and shows its success; a step that
 * completes the exercise ends it and closes the steps still open (status 3). The messages of the
 * steps go to the status line and to a panel at the side of the kernel's window, one line per step;
 * an element a step marks is drawn highlighted, apart from the selection, and shown while it is marked.
 * An element added while the exercise runs counts as constructed by the user, and so does an
 * element of the file that it repeats (the same step from the same parents).
 */
public class ExerciseHost implements ChangeListener, DrawingObserver {

	private final ElementFactory kernel;

	private final ArrayList<ExerciseStep> steps = new ArrayList<ExerciseStep>();

	/** The steps whose hint was given. */
	private final HashSet<ExerciseStep> hinted = new HashSet<ExerciseStep>();

	/** The line of each step in the panel, in the order they came, and the kind of each. */
	private final LinkedHashMap<ExerciseStep, String> lines = new LinkedHashMap<ExerciseStep, String>();

	private final HashMap<ExerciseStep, Integer> kinds = new HashMap<ExerciseStep, Integer>();

	private final LinkedHashMap<ExerciseStep, ArrayList<PGElement>> marks = new LinkedHashMap<ExerciseStep, ArrayList<PGElement>>();

	/** The marked elements that were hidden before. */
	private final HashSet<PGElement> hidden = new HashSet<PGElement>();

	private final JTextArea text = new JTextArea(8, 22);

	private JScrollPane panel;

	/** The window the panel is in, or null. */
	private JFrame frame;

	/** The step being checked: the one whose messages and marks come in. */
	private ExerciseStep current;

	private boolean started, running, checking, again;

	/** The last message shown and its kind (the mode ExerciseStep subclasses pass to show). */
	public String message;

	public int mode;

	private final Runnable checker = new Runnable() {
		public void run() {
			checkPending = false;
			check();
		}
	};

	private boolean checkPending;

	private final ScheduledTask ticker = new ScheduledTask() {
		public void runFrame() {
			requestCheck();
		}

		public long getInterval() {
			return running ? 1000 : -1;
		}
	};

	public ExerciseHost(ElementFactory kernel) {
		this.kernel = kernel;
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		kernel.addInitListener(new ResetListener() {
			public void kernelReset(ElementFactory k) {
				if (k.exercise == ExerciseHost.this) {
					stop();
					k.exercise = null;
				}
			}
		});
	}

	/** The kernel's exercise, made when it has none. */
	public static ExerciseHost of(ElementFactory kernel) {
		if (kernel.exercise == null) {
			kernel.exercise = new ExerciseHost(kernel);
		}
		return kernel.exercise;
	}

	public void add(ExerciseStep step) {
		steps.add(step);
		step.host = this;
	}

	public ExerciseStep getStep(int i) {
		return steps.get(i);
	}

	/** The position of the step in the exercise, or -1. */
	public int indexOf(ExerciseStep step) {
		return steps.indexOf(step);
	}

	public int size() {
		return steps.size();
	}

	/** Makes from a previous step of to. */
	public void link(ExerciseStep from, ExerciseStep to) {
		from.addNextStep(to);
		to.addPreviousStep(from);
	}

	public ElementFactory getConstruction() {
		return kernel;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Starts the exercise once: every step is set back (status 0), given the kernel, and checked.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		running = true;
		for (ExerciseStep s : steps) {
			s.setHintCount(0);
			s.reset();
			s.init(kernel);
		}
		kernel.addObserver(this);
		kernel.scene.addChangeListener(this);
		attachPanel();
		ElementFactory.refresher.schedule(ticker, 1000);
		check();
	}

	/** Ends the exercise: no more checks, the marks and the panel go. */
	public void stop() {
		running = false;
		kernel.removeObserver(this);
		kernel.scene.removeChangeListener(this);
		for (ExerciseStep s : new ArrayList<ExerciseStep>(marks.keySet())) {
			unmark(s);
		}
		if (frame != null) {
			frame.getContentPane().remove(panel);
			frame.pack();
			frame = null;
		}
	}

	/**
	 * Asks for a check on the event thread, once for all the changes until it runs; a change the
	 * kernel makes as it is reset finds the exercise stopped by then.
	 */
	public synchronized void requestCheck() {
		if (!checkPending) {
			checkPending = true;
			EventQueue.invokeLater(checker);
		}
	}

	/**
	 * Checks the steps in order until none changes its status. Changes the steps make themselves
	 * (a script moving an element) do not start another check.
	 */
	public void check() {
		if (!running || checking) {
			return;
		}
		checking = true;
		try {
			do {
				again = false;
				for (int i = 0; i < steps.size() && running; i++) {
					check(steps.get(i));
				}
			} while (again && running);
		} finally {
			checking = false;
			current = null;
		}
	}

	private void check(ExerciseStep s) {
		current = s;
		try {
			if (s.getHintCount() == 0 && s.isReady(kernel)) {
				s.setActive(true);
				again = true;
			}
			if (s.getHintCount() != 1) {
				return;
			}
			if (hinted.contains(s)) {
				s.update();
			} else if (s.givesHint()) {
				hinted.add(s);
				s.showHint();
			}
			if (s.isFinished()) {
				s.setHintCount(2);
				s.setActive(false);
				s.showSuccess();
				again = true;
				if (s.isCompletesExercise()) {
					finish();
				}
			}
		} catch (RuntimeException e) {
			// A failing step (a script that does not compile) stays as it is; the others go on.
			((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().printError(s + ": " + e);
		}
	}

	/** The exercise is done: the steps still open or waiting are closed. */
	private void finish() {
		for (ExerciseStep s : steps) {
			if (s.getHintCount() == 0 || s.getHintCount() == 1) {
				s.setHintCount(3);
				s.setActive(false);
			}
		}
		running = false;
	}

	/**
	 * Shows a message of the step being checked: its line in the panel takes the text (an empty
	 * text takes the line away), and the status line shows it. The marks the step set before go.
	 */
	public void show(String msg, int mode) {
		message = msg;
		this.mode = mode;
		unmark(current);
		if (msg == null || msg.length() == 0) {
			lines.remove(current);
		} else {
			lines.put(current, msg);
			kinds.put(current, Integer.valueOf(mode));
			kernel.showStatus2(msg);
		}
		showLines();
	}

	/**
	 * Takes back the hint of the step: its marks, and its line when that is a countdown (mode 6);
	 * a text or a success stays.
	 */
	public void hide(ExerciseStep step) {
		unmark(step);
		if (Integer.valueOf(6).equals(kinds.get(step))) {
			lines.remove(step);
			showLines();
		}
	}

	private void showLines() {
		StringBuffer sb = new StringBuffer();
		for (String line : lines.values()) {
			sb.append(sb.length() > 0 ? "\n" : "").append(line);
		}
		text.setText(sb.toString());
	}

	/** The panel's text: the lines of the steps. */
	public String getText() {
		return text.getText();
	}

	/** Marks an element for the step being checked: it is drawn highlighted (not selected) and shown. */
	public void mark(PGElement element) {
		ArrayList<PGElement> list = marks.get(current);
		if (list == null) {
			list = new ArrayList<PGElement>();
			marks.put(current, list);
		}
		list.add(element);
		if (!element.visible) {
			hidden.add(element);
			element.visible = true;
		}
		kernel.elements.repaintAll();
	}

	/** Takes back the marks of the step; an element another step marks stays marked. */
	public void unmark(ExerciseStep step) {
		ArrayList<PGElement> list = marks.remove(step);
		if (list == null) {
			return;
		}
		for (PGElement e : list) {
			if (!isMarked(e)) {
				if (hidden.remove(e)) {
					e.visible = false;
				}
			}
		}
		kernel.elements.repaintAll();
	}

	public boolean isMarked(PGElement element) {
		for (ArrayList<PGElement> list : marks.values()) {
			if (list.contains(element)) {
				return true;
			}
		}
		return false;
	}

	/** Writes the steps as exerciseStep blocks, in their order. */
	public void write(PrintWriter out) {
		SceneWriter writer = new SceneWriter(out);
		for (ExerciseStep s : steps) {
			s.write(out, writer);
		}
	}

	/** Puts the panel at the side of the window of the kernel's first port. */
	private void attachPanel() {
		Frame window = kernel.elements.count() > 0 ? kernel.elements.get(0).getFrame() : null;
		if (window instanceof JFrame) {
			frame = (JFrame) window;
			panel = new JScrollPane(text);
			panel.setBorder(BorderFactory.createTitledBorder(Translations.message("exercise.title")));
			frame.getContentPane().add(panel, BorderLayout.EAST);
			frame.pack();
		}
	}

	public void shapeChanged() {
		requestCheck();
	}

	public void attributeChanged(BoundedItem attribute) {
		requestCheck();
	}

	/**
	 * The element was constructed by the user, and so was each element of the construction not yet
	 * constructed that it repeats.
	 */
	public void elementAdded(Drawing scene, PGElement element) {
		if (!running) {
			return;
		}
		element.constructed = true;
		for (PGElement e : scene.elementList) {
			if (!e.constructed && repeats(element, e)) {
				e.constructed = true;
			}
		}
		requestCheck();
	}

	public void elementRemoved(Drawing scene, PGElement element, String name) {
	}

	public void drawingChanged(Drawing scene) {
	}

	/**
	 * Whether a is made as b is: by the same kind of step from the same parents (in any order), as
	 * the same of its outputs. Free elements, made from no parents, repeat none.
	 */
	static boolean repeats(PGElement a, PGElement b) {
		if (a == b || a.operation == null || b.operation == null || a.operation.getClass() != b.operation.getClass()) {
			return false;
		}
		PGElement[] pa = a.getParents();
		PGElement[] pb = b.getParents();
		return pa.length > 0 && pa.length == pb.length
				&& new HashSet<PGElement>(Arrays.asList(pa)).equals(new HashSet<PGElement>(Arrays.asList(pb)))
				&& Arrays.asList(a.operation.getOutputs()).indexOf(a) == Arrays.asList(b.operation.getOutputs()).indexOf(b);
	}
}
