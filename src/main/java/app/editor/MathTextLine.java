package app.editor;

import de.telnetec.geometry.TextHelper;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A row of formula text: the $...$ pieces of CanvasPainter.layoutTextBlock, the cells of a
 * MathText and the groups in braces. setText reads the formula into nodes and lays them out from
 * left to right on the row's baseline (y down, origin at the left end of the baseline): letters,
 * digits and signs (TextLabel3), blanks (SpaceElement), groups in braces (BraceGroup), sub- and
 * superscripts after _ and ^, \begin{...} ... \end{...} blocks (MathText, TokenizerSetup for
 * array), Greek letters and symbols (\alpha, \le ...), operators with limits stacked above and
 * below (\sum, \prod, \lim: TextLabel), restyled text (\mathbf, \mathrm, \text: TextLabel) and
 * commands that only shape TeX's layout (\left, \right ...: TextElement). A formula with &amp; or \\
 * outside braces and blocks is a table (MathText). While the row lays out, children holds the
 * items waiting to be placed (a node and its scripts), output the placed ones, (x, y) the place
 * the next one goes, topMargin and bottomMargin how far the row reaches.
 */
public class MathTextLine extends TextBase {

	public Vector children = new Vector();

	public Vector output = new Vector();

	public double x, y;

	/** The arrays laid out in the row, and the height of the last one's baseline above its bottom. */
	public Vector arrays = new Vector();

	public double baseline;

	/** The font of a root row, taken from the graphics it is drawn with. */
	private Font font;

	private static final Hashtable SYMBOLS = new Hashtable();

	private static final Hashtable OPERATORS = new Hashtable();

	private static final Hashtable DELIMITERS = new Hashtable();

	static {
		String[] s = { "cdot", "\u00b7", "times", "\u00d7", "div", "\u00f7", "pm", "\u00b1", "mp", "\u2213", "le", "\u2264",
				"leq", "\u2264", "ge", "\u2265", "geq", "\u2265", "ne", "\u2260", "neq", "\u2260", "approx", "\u2248", "equiv",
				"\u2261", "sim", "\u223c", "infty", "\u221e", "to", "\u2192", "rightarrow", "\u2192", "leftarrow", "\u2190",
				"Rightarrow", "\u21d2", "Leftrightarrow", "\u21d4", "in", "\u2208", "notin", "\u2209", "subset", "\u2282",
				"cup", "\u222a", "cap", "\u2229", "partial", "\u2202", "nabla", "\u2207", "cdots", "\u22ef", "ldots", "\u2026",
				"circ", "\u2218", "angle", "\u2220", "perp", "\u22a5", "parallel", "\u2225", "forall", "\u2200", "exists",
				"\u2203", "neg", "\u00ac", "wedge", "\u2227", "vee", "\u2228", "sqrt", "\u221a", "int", "\u222b", "degree",
				"\u00b0", "{", "{", "}", "}", "|", "\u2016", "%", "%", "$", "$", "&", "&", "_", "_", "#", "#" };
		for (int i = 0; i < s.length; i += 2) {
			SYMBOLS.put(s[i], s[i + 1]);
		}
		String[] o = { "sum", "\u2211", "prod", "\u220f", "lim", "lim", "max", "max", "min", "min", "bigcup", "\u22c3",
				"bigcap", "\u22c2" };
		for (int i = 0; i < o.length; i += 2) {
			OPERATORS.put(o[i], o[i + 1]);
		}
		String[] d = { "matrix", "", "", "pmatrix", "(", ")", "bmatrix", "[", "]", "vmatrix", "|", "|", "Bmatrix", "{", "}",
				"cases", "{", "", "array", "", "" };
		for (int i = 0; i < d.length; i += 3) {
			DELIMITERS.put(d[i], new String[] { d[i + 1], d[i + 2] });
		}
	}

	/** A root row takes its font from the graphics: the serif italic face of the graphics' font size. */
	public void setGraphics(Graphics2D g) {
		font = new Font(Font.SERIF, Font.ITALIC, g.getFont().getSize());
	}

	@Override
	protected Font getBaseFont() {
		return font != null ? font : super.getBaseFont();
	}

	/** The row is laid out inside another: its font is that row's, restyled by its own codes. */
	public void inheritFrom(MathTextLine row) {
		parent = row;
	}

	@Override
	public void setContent(String text) {
		setText(text, fontStyle, fontSize);
	}

	/** Reads the formula (format 1) or the plain text (format 0) in the style and size codes and lays it out. */
	public void setText(String text, int style, int size) {
		this.text = text;
		fontStyle = style;
		fontSize = size;
		children.clear();
		output.clear();
		arrays.clear();
		x = y = 0;
		topMargin = bottomMargin = baseline = 0;
		laidOut = false;
		if (text == null || text.length() == 0) {
			// an empty row is as high as its font, so that an empty cell keeps its line
			TextBase strut = new TextElement();
			add(strut);
			topMargin = strut.getAscent();
			bottomMargin = strut.getDescent();
		} else if (format == 0) {
			TextLabel3 leaf = new TextLabel3();
			leaf.setValue(text);
			leaf.source = leaf;
			add(leaf);
		} else if (isTable(text)) {
			MathText table = new MathText();
			table.setContext(this);
			table.parent = this;
			table.setText(text);
			add(table);
		} else {
			parse(text);
		}
		layoutWaiting();
		finishLayout();
	}

	/** Lays out what still waits and takes the row's measures from what it placed. */
	public void finishLayout() {
		flush();
		width = x;
		ascent = Math.max(topMargin, baseline);
		descent = bottomMargin;
		laidOut = true;
	}

	@Override
	public void measure() {
		// a row measures itself while it lays out
	}

	@Override
	public void paint(double x, double y, Graphics2D g) {
		for (int i = 0; i < output.size(); i++) {
			TextLine item = (TextLine) output.get(i);
			if (!(item instanceof TextBase) || !((TextBase) item).isSpecial()) {
				item.draw(x + offsetX, y + offsetY, g);
			}
		}
	}

	// ---- reading the formula

	/** Whether the formula has cells (&amp;) or rows (\\) outside braces and blocks. */
	private static boolean isTable(String s) {
		int braces = 0, blocks = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				if (s.startsWith("begin", i + 1)) {
					blocks++;
				} else if (s.startsWith("end", i + 1)) {
					blocks--;
				} else if (s.charAt(i + 1) == '\\' && braces == 0 && blocks == 0) {
					return true;
				}
				i++;
			} else if (c == '{') {
				braces++;
			} else if (c == '}') {
				braces--;
			} else if (c == '&' && braces == 0 && blocks == 0) {
				return true;
			}
		}
		return false;
	}

	private void parse(String s) {
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == ' ' || c == '\n' || c == '\t') {
				add(new SpaceElement());
				i++;
			} else if (c == '{') {
				BraceGroup group = new BraceGroup();
				int end = group.close(s, i);
				if (group.isReady()) {
					// a brace that is never closed is shown as it is
					add(leaf("{"));
					i++;
				} else {
					group.parent = this;
					group.setValue(s.substring(i + 1, end - 1));
					add(group);
					i = end;
				}
			} else if (c == '_' || c == '^') {
				i = script(s, i + 1, c == '_' ? 2 : 3);
			} else if (c == '\\') {
				i = command(s, i + 1);
			} else if (Character.isLetter(c) || Character.isDigit(c)) {
				int j = i + 1;
				while (j < s.length() && (Character.isLetter(c) ? Character.isLetter(s.charAt(j))
						: Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) {
					j++;
				}
				add(leaf(s.substring(i, j)));
				i = j;
			} else {
				add(leaf(String.valueOf(c)));
				i++;
			}
		}
	}

	/** A piece of text that is laid out on its own (TextLabel3). */
	private TextLabel3 leaf(String t) {
		TextLabel3 leaf = new TextLabel3();
		leaf.setValue(t);
		leaf.source = leaf;
		return leaf;
	}

	/** Reads the argument of a script at i and adds it to the waiting node; returns where reading goes on. */
	private int script(String s, int i, int kind) {
		String arg;
		int end;
		if (i < s.length() && s.charAt(i) == '{') {
			BraceGroup probe = new BraceGroup();
			end = probe.close(s, i);
			arg = s.substring(i + 1, probe.isReady() ? s.length() : end - 1);
		} else if (i < s.length() && s.charAt(i) == '\\') {
			end = i + 1;
			while (end < s.length() && Character.isLetter(s.charAt(end))) {
				end++;
			}
			end = Math.max(end, Math.min(i + 2, s.length()));
			arg = s.substring(i, end);
		} else {
			end = Math.min(i + 1, s.length());
			arg = s.substring(i, end);
		}
		BraceGroup script = new BraceGroup();
		script.kind = kind;
		script.parent = this;
		script.fontSize = Math.max(7, (int) Math.round(getFont(fontStyle, fontSize).getSize() * 0.7));
		script.setValue(arg);
		if (children.isEmpty()) {
			// a script at the start of the row hangs on an empty node
			add(new TextElement());
		}
		script.setContext(this);
		children.add(script);
		return end;
	}

	/** Reads the command after a backslash at i; returns where reading goes on. */
	private int command(String s, int i) {
		if (i >= s.length()) {
			add(leaf("\\"));
			return i;
		}
		int j = i;
		while (j < s.length() && Character.isLetter(s.charAt(j))) {
			j++;
		}
		if (j == i) {
			// a sign after the backslash: \, \; \  and \\ are spaces, others the sign itself
			char c = s.charAt(i);
			if (c == ',' || c == ';' || c == ' ' || c == '!' || c == '\\') {
				if (c != '!') {
					add(new SpaceElement());
				}
			} else {
				Object sym = SYMBOLS.get(String.valueOf(c));
				add(leaf(sym != null ? (String) sym : String.valueOf(c)));
			}
			return i + 1;
		}
		String name = s.substring(i, j);
		if (name.equals("begin")) {
			return block(s, j);
		}
		if (name.equals("quad") || name.equals("qquad")) {
			add(new SpaceElement());
			add(new SpaceElement());
			if (name.equals("qquad")) {
				add(new SpaceElement());
				add(new SpaceElement());
			}
			return j;
		}
		if (name.equals("mathbf") || name.equals("mathrm") || name.equals("mathit") || name.equals("text")
				|| name.equals("textbf")) {
			int end = j;
			String arg = "";
			if (j < s.length() && s.charAt(j) == '{') {
				BraceGroup probe = new BraceGroup();
				end = probe.close(s, j);
				arg = s.substring(j + 1, probe.isReady() ? s.length() : end - 1);
			}
			TextLabel label = new TextLabel();
			label.fontStyle = name.endsWith("bf") ? Font.BOLD : name.equals("mathit") ? Font.ITALIC : UPRIGHT;
			label.format = name.startsWith("text") ? 0 : 1;
			label.setValue(arg);
			add(label);
			return end;
		}
		Object op = OPERATORS.get(name);
		if (op != null) {
			// an operator whose scripts are stacked above and below it
			TextLabel label = new TextLabel();
			label.setValue(op);
			add(label);
			return j;
		}
		Object sym = TextHelper.GREEK_LETTERS.get(name);
		if (sym == null) {
			sym = SYMBOLS.get(name);
		}
		if (sym != null) {
			add(leaf((String) sym));
		} else if (name.equals("left") || name.equals("right") || name.equals("displaystyle") || name.equals("limits")
				|| name.equals("end")) {
			// commands that only shape TeX's layout take no room here
			TextElement empty = new TextElement();
			empty.setValue("\\" + name);
			add(empty);
		} else {
			// a function name (sin, log ...) or an unknown command, upright
			TextLabel3 fn = leaf(name);
			fn.fontStyle = UPRIGHT;
			add(fn);
		}
		return j;
	}

	/** Reads a \begin{name} ... \end{name} block from the brace after \begin; returns where reading goes on. */
	private int block(String s, int i) {
		String env = "matrix";
		int start = i;
		if (i < s.length() && s.charAt(i) == '{') {
			int close = s.indexOf('}', i);
			if (close > 0) {
				env = s.substring(i + 1, close);
				start = close + 1;
			}
		}
		// the matching \end, past the blocks nested in this one
		int depth = 1, k = start, end = s.length(), after = s.length();
		while (k < s.length()) {
			if (s.startsWith("\\begin", k)) {
				depth++;
				k += 6;
			} else if (s.startsWith("\\end", k)) {
				if (--depth == 0) {
					end = k;
					int close = s.indexOf('}', k);
					after = close < 0 ? s.length() : close + 1;
					break;
				}
				k += 4;
			} else {
				k++;
			}
		}
		MathText table = env.equals("array") ? new TokenizerSetup() : new MathText();
		String[] d = (String[]) DELIMITERS.get(env);
		if (d != null) {
			table.leftDelimiter = d[0];
			table.rightDelimiter = d[1];
		}
		if (env.equals("cases")) {
			table.alignments.add(Integer.valueOf(0));
			table.alignments.add(Integer.valueOf(0));
		}
		table.parent = this;
		table.setContext(this);
		table.setText(s.substring(start, end));
		add(table);
		return after;
	}

	// ---- laying out

	/**
	 * Adds a node that starts a new item: the item waiting before it is laid out first; the node is
	 * measured and waits for its scripts.
	 */
	private void add(TextBase node) {
		layoutWaiting();
		node.parent = this;
		node.setContext(this);
		node.finish();
		children.add(node);
	}

	/** Lays out the waiting node and its scripts: the node does it, or leaves it to the row. */
	private void layoutWaiting() {
		if (children.isEmpty()) {
			return;
		}
		TextBase node = (TextBase) children.get(0);
		node.accept(this);
		if (!node.isFinished()) {
			flush();
		}
	}

	/**
	 * Places the waiting items: the first at the cursor, a subscript (kind 2) lowered and a
	 * superscript (kind 3) raised beside it; the cursor moves past the widest.
	 */
	private void flush() {
		if (children.isEmpty()) {
			return;
		}
		TextLine base = (TextLine) children.get(0);
		TextBase node = base instanceof TextBase ? (TextBase) base : null;
		double d = node != null ? node.getDelimiterWidth() : 0;
		double offset = node != null ? node.getOffset() : 0;
		base.setPosition(x + d, y + offset);
		double right = x + base.getWidth() + 2 * d;
		double end = right;
		topMargin = Math.max(topMargin, base.getTopMargin() - offset);
		bottomMargin = Math.max(bottomMargin, base.getBottomMargin() + offset);
		output.add(base);
		boolean leaf = node == null || node.isLeafElement() || node.source != null;
		for (int i = 1; i < children.size(); i++) {
			TextLine s = (TextLine) children.get(i);
			double shift;
			double sx = right;
			if (s.getKind() == 3) {
				shift = -(leaf ? 0.45 * base.getTopMargin() : base.getTopMargin() - 0.5 * s.getTopMargin());
				if (node != null) {
					sx += node.getAngle() * base.getTopMargin() * 0.5;
				}
			} else {
				shift = leaf ? 0.3 * base.getTopMargin() : base.getBottomMargin() + 0.3 * s.getTopMargin();
			}
			s.setPosition(sx, y + offset + shift);
			end = Math.max(end, sx + s.getWidth());
			topMargin = Math.max(topMargin, s.getTopMargin() - offset - shift);
			bottomMargin = Math.max(bottomMargin, s.getBottomMargin() + offset + shift);
			output.add(s);
		}
		x = end;
		if (node != null) {
			node.laidOut = true;
		}
		children.clear();
	}
}
