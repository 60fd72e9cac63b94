package app.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A node of formula text, as MathTextLine lays a formula out in a row: its text in a font style
 * and size (0 keeps those of the row it is in), its measured box (width, ascent and descent; the
 * margins are how far it reaches where scripts are stacked on it) and its place in the row
 * (offsetX, offsetY). The row lays a node out by calling accept, which visits the row: the node
 * takes the items waiting in the row (itself and its scripts) and places them; a node that leaves
 * them waiting is placed by the row (MathTextLine.finishLayout), its scripts beside it.
 */
public class TextBase extends TextLine {

	/** A style code for upright (plain) text in a row of another style; 0 keeps the row's style. */
	public static final int UPRIGHT = 4;

	/** The font of a root row whose graphics gave none. */
	private static final Font DEFAULT_FONT = new Font(Font.SERIF, Font.PLAIN, 14);

	private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/** The node's style: a java.awt.Font style, UPRIGHT, or 0 for the style of its row. */
	public int fontStyle;

	/** The node's font size in points, or 0 for the size of its row. */
	public int fontSize;

	/** 1 for formula text (commands and scripts are read), 0 for plain text. */
	public int format = 1;

	public double width, ascent, descent;

	public double topMargin, bottomMargin;

	/** The row the node is laid out in; its font is the row's, restyled by the node's codes. */
	public MathTextLine parent;

	/** Whether the node has been placed in its row. */
	public boolean laidOut;

	/** The line whose text the node shows (TextLabel3). */
	public TextLine source;

	/** The delimiters drawn around the node, "(", "[", "{", "|" or "" for none (an environment's brackets). */
	public String leftDelimiter = "", rightDelimiter = "";

	/** The document the node's text belongs to, or null. */
	protected ElementFactory document;

	public TextBase() {
	}

	public TextBase(ElementFactory document) {
		this.document = document;
	}

	// ---- text

	/** Sets the node's content, as the row read it from the formula. */
	public void setValue(Object v) {
		setText(v);
	}

	public void setText(Object text) {
		setContent(String.valueOf(text));
	}

	public void setText(String text) {
		setContent(text);
	}

	public void setContent(String text) {
		this.text = text;
	}

	/** Sets the row the node is placed in. */
	public void setContext(MathTextLine row) {
		parent = row;
	}

	/** The node's text is complete: it measures itself. */
	public void finish() {
		measure();
	}

	// ---- fonts and measures

	/** The font of a piece of this style and size in the node's row (style and size 0 keep the row's). */
	public Font getFont(int style, int size) {
		Font f = parent != null ? parent.getFont(parent.fontStyle, parent.fontSize) : getBaseFont();
		if (style != 0) {
			f = f.deriveFont(style == UPRIGHT ? Font.PLAIN : style & (Font.BOLD | Font.ITALIC));
		}
		if (size != 0) {
			f = f.deriveFont((float) size);
		}
		return f;
	}

	/** The font of a root row, which has no row around it. */
	protected Font getBaseFont() {
		return DEFAULT_FONT;
	}

	public FontMetrics getFontMetrics(int style, int size) {
		synchronized (METRICS) {
			return METRICS.getFontMetrics(getFont(style, size));
		}
	}

	/** Measures the node's text in its font: its width, ascent and descent. */
	public void measure() {
		FontMetrics fm = getFontMetrics(fontStyle, fontSize);
		String t = getText();
		width = t == null ? 0 : fm.stringWidth(t);
		ascent = fm.getAscent();
		descent = fm.getDescent();
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getAscent() {
		return ascent;
	}

	@Override
	public double getDescent() {
		return descent;
	}

	@Override
	public double getHeight() {
		return getTopMargin() + getBottomMargin();
	}

	/** How far the node's baseline lies below its top. */
	public double getBaseline() {
		return getAscent();
	}

	/** The width of one of the node's delimiters, which the row keeps free on either side. */
	public double getDelimiterWidth() {
		return leftDelimiter.length() == 0 ? 0 : 0.3 * getFontMetrics(fontStyle, fontSize).getAscent() + 2 * getWeight();
	}

	/** How far the node is moved down from the baseline of its row. */
	public double getOffset() {
		return 0;
	}

	/** The slant of the node's letters (about 0.2 for italic), which moves a superscript to the right. */
	public double getAngle() {
		return getFont(fontStyle, fontSize).isItalic() ? 0.2 : 0;
	}

	/** The width of the lines the node draws its delimiters with. */
	public double getWeight() {
		return 1;
	}

	/** The node's type code (getType). */
	public int typeCode() {
		return getType();
	}

	public boolean isVisible() {
		return true;
	}

	/** A node that shows no text of its own: a space or an empty node. */
	public boolean isSpecial() {
		return !isVisible() || getType() == 4;
	}

	/** A leaf shows one piece of text; its scripts sit at fixed heights beside it. */
	public boolean isLeafElement() {
		return false;
	}

	// ---- layout

	/** The row lays the node out: the node visits it. */
	public void accept(MathTextLine row) {
		visit(row);
	}

	/** Lays out the items waiting in the row, this node first. */
	public void visit(MathTextLine row) {
		layout(row, row.children);
	}

	/** Lays out the waiting items pos: the row places them, this node first and its scripts beside it. */
	public void layout(MathTextLine row, Vector pos) {
		row.finishLayout();
	}

	/** Whether the node has been placed in its row. */
	public boolean isFinished() {
		return laidOut;
	}

	/** Whether the node still waits for the end of its text (a group whose closing brace is missing). */
	public boolean isReady() {
		return false;
	}

	// ---- drawing

	@Override
	public void draw(double x, double y, Graphics2D g) {
		paint(x, y, g);
	}

	/** Draws the node in a row whose origin is at (x, y). */
	public void paint(double x, double y, Graphics2D g) {
		String t = getText();
		if (t == null) {
			return;
		}
		Font saved = g.getFont();
		prepare(false, g, x, y);
		g.setFont(getFont(fontStyle, fontSize));
		g.drawString(t, (float) (x + offsetX), (float) (y + offsetY));
		g.setFont(saved);
	}

	/** Paints the node's background before its text: a highlight box behind it when highlight is set. */
	public void prepare(boolean highlight, Graphics2D g, double x, double y) {
		paintBackground(highlight, g, x, y);
	}

	public void paintBackground(boolean highlight, Graphics2D g, double x, double y) {
		if (!highlight) {
			return;
		}
		Color c = g.getColor();
		g.setColor(document != null ? document.palette.highlightColor : new Color(235, 247, 155));
		double d = getDelimiterWidth();
		g.fill(new java.awt.geom.Rectangle2D.Double(x + offsetX - d - 1, y + offsetY - getTopMargin() - 1,
				getWidth() + 2 * d + 2, getHeight() + 2));
		g.setColor(c);
	}

	/** Draws the node's delimiters (the brackets of a matrix) around its box, as tall as the box. */
	public void paintDecorations(boolean highlight, Graphics2D g, double x, double y) {
		double d = getDelimiterWidth();
		if (d == 0) {
			return;
		}
		double top = y + offsetY - getAscent(), bottom = y + offsetY + getDescent();
		double left = x + offsetX - d, right = x + offsetX + getWidth() + d;
		Stroke saved = g.getStroke();
		g.setStroke(new BasicStroke((float) getWeight()));
		g.draw(delimiter(leftDelimiter, left + getWeight(), left + d - getWeight(), top, bottom));
		g.draw(delimiter(rightDelimiter, right - getWeight(), right - d + getWeight(), top, bottom));
		g.setStroke(saved);
	}

	/** The outline of a delimiter whose outer side is at x0 and whose inner side is at x1. */
	private static GeneralPath delimiter(String kind, double x0, double x1, double top, double bottom) {
		GeneralPath p = new GeneralPath();
		double mid = (top + bottom) / 2;
		switch (kind) {
		case "(":
		case ")":
			p.moveTo(x1, top);
			p.quadTo(x0 - (x1 - x0) * 0.3, mid, x1, bottom);
			break;
		case "[":
		case "]":
			p.moveTo(x1, top);
			p.lineTo(x0, top);
			p.lineTo(x0, bottom);
			p.lineTo(x1, bottom);
			break;
		case "{":
		case "}":
			double xm = (x0 + x1) / 2;
			p.moveTo(x1, top);
			p.quadTo(xm, top, xm, (top + mid) / 2);
			p.quadTo(xm, mid, x0, mid);
			p.quadTo(xm, mid, xm, (mid + bottom) / 2);
			p.quadTo(xm, bottom, x1, bottom);
			break;
		case "|":
			p.moveTo((x0 + x1) / 2, top);
			p.lineTo((x0 + x1) / 2, bottom);
			break;
		default:
			break;
		}
		return p;
	}
}
