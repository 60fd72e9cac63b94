package de.telnetec.modes;

import app.editor.AreaTool;
import app.editor.Coords;
import app.editor.EditTool;
import app.editor.ElementFactory;
import app.editor.Kernel;
import app.editor.LineTool;
import app.editor.MouseHandler;
import app.editor.MenuBuilder;
import app.editor.MouseTool;
import app.editor.NamedStrokeListener;
import app.editor.ObservableRef;
import app.editor.Overlay;
import app.editor.PathBuilder;
import app.editor.PathPoint;
import app.editor.Stroke;
import app.editor.StrokeAnalyzer;
import app.editor.Translations;
import de.telnetec.geometry.PGElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The pen mode: a stroke drawn in a view (press, drag, release) is recorded by a MouseHandler into
 * a PathBuilder and handed to the stroke recognisers; the one that scores it highest (the first of
 * equal ones) acts on it, and a stroke none scores above 0 makes nothing. LineTool: a straight
 * stroke makes two points and the line through them; AreaTool: a small scribble makes a point, or
 * the midpoint of the two selected points near it; the spec's argument names the recogniser of a
 * stroke that goes out and returns to its start: InfoMenuTool (the default) opens the info menu,
 * MenuButton (modes.StrokeTool(MenuButton)) replays a click with the document's alternative mode.
 * While a stroke is drawn the view shows it and the icon of the recogniser that would take it.
 */
public class StrokeTool extends EditTool {

	private final MouseTool handler = new MouseHandler(this);

	private final Vector analyzers = new Vector();

	/** The strokes of the gesture being drawn and the port it is drawn in. */
	private PathBuilder strokes;

	private Kernel port;

	/** The recogniser that takes the gesture so far, or null. */
	private StrokeAnalyzer best;

	/** The points and lines the last gesture made (LineTool tells them). */
	private final Vector made = new Vector();

	private final Ink ink = new Ink();

	@Override
	public void init(String spec, ElementFactory kernel) {
		super.init(spec, kernel);
		String back = MenuBuilder.argument(spec);
		analyzers.clear();
		analyzers.add(new LineTool(this));
		analyzers.add(new AreaTool());
		Object o = ElementFactory.createInstance(back == null || back.trim().length() == 0 ? "InfoMenuTool" : back.trim(), "app.editor.");
		if (o instanceof StrokeAnalyzer) {
			analyzers.add(o);
		}
		for (int i = 0; i < analyzers.size(); i++) {
			((StrokeAnalyzer) analyzers.get(i)).setController(kernel);
		}
	}

	@Override
	public void activate() {
		kernel.showStatus2(Translations.message(getModeKey() + "_Startup"));
	}

	@Override
	public void mousePressed(Kernel port, MouseEvent e) {
		handler.mousePressed(e, where(port, e), port, kernel);
	}

	@Override
	public void mouseDragged(Kernel port, MouseEvent e) {
		handler.mouseDragged(e, where(port, e), port);
	}

	@Override
	public void mouseReleased(Kernel port, MouseEvent e) {
		handler.mouseReleased(e, where(port, e), port);
	}

	/**
	 * A gesture starts in the port: its strokes go to a new PathBuilder that carries the selection,
	 * which each recogniser and each of its listeners join.
	 */
	public void setProjector(Kernel port) {
		this.port = port;
		strokes = new PathBuilder(port);
		strokes.setPreselection(kernel.selectionManager.getSelection());
		made.clear();
		best = null;
		for (int i = 0; i < analyzers.size(); i++) {
			StrokeAnalyzer a = (StrokeAnalyzer) analyzers.get(i);
			a.prepare(kernel);
			a.setAnalyzer(strokes);
			NamedStrokeListener[] tools = a.getTools();
			for (int j = 0; j < tools.length; j++) {
				((ObservableRef) tools[j]).setOwner(strokes);
			}
		}
	}

	/** The strokes of the gesture being drawn. */
	public PathBuilder getStroke() {
		return strokes;
	}

	/**
	 * A point was recorded: the view shows the stroke and the recogniser that would take it. The
	 * ink is laid over the view from the first point on, when the stroke has its appearance.
	 */
	public void update() {
		best = choose();
		port.addOverlay(ink);
		ink.repaint();
	}

	/**
	 * The stroke is finished: the recogniser that takes it acts. One that replays a click with
	 * another tool (InfoMenuTool, MenuButton) makes that the current tool; the pen takes the
	 * following events again.
	 */
	public void finishStroke() {
		port.removeOverlay(ink);
		port.repaint();
		StrokeAnalyzer a = choose();
		best = null;
		if (a == null) {
			kernel.showStatus2(Translations.message(getModeKey() + "_none"));
			return;
		}
		a.applyTool(kernel, port);
		kernel.currentTool = this;
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < made.size(); i++) {
			names.append(' ').append(((PGElement) made.get(i)).name);
		}
		kernel.showStatus2(Translations.message(getModeKey() + "_" + a.getTypeName()) + names);
	}

	/** The recogniser that scores the gesture highest, the first of equal ones; null if none scores above 0. */
	private StrokeAnalyzer choose() {
		StrokeAnalyzer chosen = null;
		int score = 0;
		for (int i = 0; i < analyzers.size(); i++) {
			StrokeAnalyzer a = (StrokeAnalyzer) analyzers.get(i);
			int s = a.getPriority();
			if (s > score) {
				score = s;
				chosen = a;
			}
		}
		return chosen;
	}

	/** A point the last gesture made (LineTool). */
	public void addPoint(PGElement point) {
		made.add(point);
	}

	/** A line the last gesture made (LineTool). */
	public void addLine(PGElement line) {
		made.add(line);
	}

	/** The layer over the port that shows the strokes being drawn and the icon of the recogniser that would take them. */
	private class Ink extends Overlay {

		Ink() {
			super(null);
		}

		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Coords look = strokes.getAppearance();
			g2.setColor(kernel.palette.colorTable[look.color % kernel.palette.colorTable.length]);
			g2.setStroke(new BasicStroke(look.lineSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			PathPoint end = null;
			for (int i = 0; i < strokes.pathCount(); i++) {
				Stroke s = strokes.pathAt(i);
				for (int j = 1; j < s.pointCount(); j++) {
					g2.drawLine(s.pointAt(j - 1).getX(), s.pointAt(j - 1).getY(), s.pointAt(j).getX(), s.pointAt(j).getY());
				}
				end = s.pointCount() > 0 ? s.getEnd() : end;
			}
			if (best != null && end != null) {
				int x = end.getX() + 12, y = end.getY() + 12;
				g2.setStroke(new BasicStroke(1));
				g2.setColor(Color.white);
				g2.fillRect(x, y, 40, 30);
				g2.setColor(Color.black);
				g2.drawRect(x, y, 40, 30);
				best.drawPreview(g2, x, y, 40, 30);
			}
		}
	}
}
