/*
 * Lays out text as a grid of MathTextLine segments. '&' separates cells, and a double backslash
 * outside \begin...\end nesting ends a row. setText tokenizes the text and parseTokens builds one
 * Vector of segments per row. It stores the rows reversed in lines, then calls measure, which
 * computes column widths and offsets, row ascents, descents and baselines, and the overall width,
 * ascent and descent. paint draws each segment at its column offset and row baseline with
 * per-column alignment. Segments inherit from context when created, so setContext must come before
 * setText.
 */
package app.editor;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class MathText extends TextBase implements Visitable {

	public Vector fragments = new Vector();
	public StringTokenizer tokenizer;
	public MathTextLine context;

	public Vector paragraphs = new Vector(); // list of lists of segments
	public Vector lines = new Vector(); // reversal of paragraphs (cache for
																			// drawing)
	public Vector widths = new Vector();
	/**
	 * Start x of each column, relative to the text origin.
	 */
	public Vector offsets = new Vector();
	/**
	 * Largest ascent per line in lines order; descents holds the largest descent per line.
	 */
	public Vector ascents = new Vector();
	public Vector descents = new Vector();
	/**
	 * Cumulative distance of each line in lines above the first line.
	 */
	public Vector baselines = new Vector();
	/**
	 * Alignment code per column; paint uses 2 for any column without an entry.
	 */
	public Vector alignments = new Vector();

	/**
	 * Vertical shift that centres the whole block on the font's middle.
	 */
	public double baselineShift = 0;

	public MathText() {
		text = " ";
	}

	@Override
	public void setContext(MathTextLine c) {
		context = c;
	}

	@Override
	public void setText(String s) {
		text = s;
		// Delimiters are returned as tokens, so blanks, braces and brackets remain in the segment
		// text.
		tokenizer = new StringTokenizer(text, " &{}()[]\\\n", true);
		parseTokens(tokenizer);
	}

	public void parseTokens(StringTokenizer tk) {
		lines.clear();
		paragraphs.clear();
		Vector current = new Vector();
		String latex = "";
		String fr = "";
		// Nesting depth of \begin and \end; '&' and row breaks act only at depth 0.
		int headParen = 0;
		String flash = "";
		// Set to 1 right after a row break and cleared by the next non-blank token at depth 0. A
		// trailing break followed only by blanks therefore adds no row.
		int environment = 0;
		while (tk.hasMoreTokens()) {
			fr = tk.nextToken();
			if (headParen == 0 && !fr.equals(" ") && !fr.equals("\n")) {
				environment = 0;
			}
			if (headParen == 0 && fr.equals("&")) {
				current.add(createSegment(flash, fontStyle, fontSize, 1));
				flash = "";
				continue;
			} else if (fr.equals("\\")) {
				// A single backslash at the end of the text is kept as plain text.
				String rr = tk.hasMoreTokens() ? tk.nextToken() : "";
				if (rr.equals("begin")) {
					headParen++;
				} else if (rr.equals("end")) {
					headParen--;
				}
				if (headParen == 0 && rr.equals("\\")) {
					current.add(createSegment(flash, fontStyle, fontSize, 1));
					paragraphs.add(current);
					environment = 1;
					current = new Vector();
					flash = "";
					fr = "";
				} else {
					// Any other backslash sequence is kept verbatim, e.g. "\frac" stays "\frac";
					// fr is then emptied so the backslash is not appended twice.
					flash += fr + rr;
					fr = "";
				}
			}
			flash += fr;
		}

		MathTextLine ms = createSegment(flash, fontStyle, fontSize, 1);
		// a line break followed only by blanks adds no empty line
		if (environment == 0) {
			current.add(ms);
			paragraphs.add(current);
		}

		// Reversed so that lines[0] is the last row; baselines grow upward from it.
		for (int i = paragraphs.size() - 1; i >= 0; i--) {
			Vector v = (Vector) paragraphs.elementAt(i);
			lines.add(v);
		}
		measure(lines);
	}

	private void measure(Vector rows) {
		// Columns are separated by twice the width of a blank.
		double space = 2 *
			getFontMetrics(fontStyle,fontSize).stringWidth(" ");
		int fh = getFontMetrics(fontStyle,fontSize).getAscent();
		int fd = getFontMetrics(fontStyle,fontSize).getDescent();
		int i = 0;
		double ash = 0;
		double dsh = 0;
		double ash2 = 0;
		double dsh2 = 0;
		widths.clear();
		ascents.clear();
		descents.clear();
		baselines.clear();
		offsets.clear();

		Iterator itr = rows.iterator();
		while (itr.hasNext()) {
			Vector row = (Vector) itr.next();
			i = 0;
			ash = 0;
			dsh = 0;
			ash2 = 0;
			dsh2 = 0;
			Iterator i2 = row.iterator();
			while (i2.hasNext()) {
				TextBase s = (TextBase) i2.next();

				if (i >= widths.size()) {
					widths.add(new Double(0d));
				}
				widths.set(i, new Double(Math.max(s.getWidth(), ((Double) widths
						.get(i)).doubleValue())));
				ash = s.getAscent();
				dsh = s.getDescent();
				if (ash > ash2) {
					ash2 = ash;
				}
				if (dsh > dsh2) {
					dsh2 = dsh;
				}
				i++;
			}
			ascents.add(new Double(ash2));
			descents.add(new Double(dsh2));
		}
		width = 0d;
		offsets.add(new Double(0d));

		// Example: column widths 30 and 20 with space 8 give offsets 0 and 38 and a total width of
		// 58.
		for (i = 0; i < widths.size() - 1; i++) {
			offsets.add(new Double(((Double) widths.get(i)).doubleValue()
					+ ((Double) offsets.get(i)).doubleValue() + space));
		}
		width = ((Double) offsets.lastElement()).doubleValue()
				+ ((Double) widths.lastElement()).doubleValue();

		baselines.add(new Double(0d));
		// Successive baselines are spaced at least 1.7 font ascents apart, or more when the next
		// line's descent plus this line's ascent plus 0.2 ascents is larger. With an ascent of 10,
		// the minimum is 17.
		for (i = 0; i < descents.size() - 1; i++) {
			double bl = Math
					.max(
							((Double) descents.get(i + 1)).doubleValue()
									+ ((Double) ascents.get(i)).doubleValue()
									+ fh * 0.2d, fh * 1.7d);
			baselines.add(new Double(((Double) baselines.get(i)).doubleValue()
					+ bl));
		}
		// Total height is the bottom line's descent, plus the top baseline, plus the top line's
		// ascent.
		double total = ((Double) descents.get(0)).doubleValue()
				+ ((Double) baselines.lastElement()).doubleValue()
				+ ((Double) ascents.lastElement()).doubleValue();
		baselineShift = total / 2.0d - ((Double) descents.get(0)).doubleValue()
				- (fh - fd) / 2.0d;

		// Ascent and descent split the total, so their sum always equals total.
		ascent = total - baselineShift
				- ((Double) descents.get(0)).doubleValue();
		descent = total - ascent;
	}

	private MathTextLine createSegment(String string, int style, int size,
			int dime) {
		MathTextLine ms = new MathTextLine();
		ms.format = dime;
		// Inheritance happens before setText, so the text is set on a segment that already carries
		// the context's settings.
		ms.inheritFrom(context);
		ms.setText(string, style, size);
		return ms;
	}

	@Override
	public void paint(double x, double y, Graphics2D g) {
			// The caller's font is saved and restored after drawing. Line j is drawn at y -
			// baselines[j] + baselineShift, so earlier rows appear higher.
			Font f = g.getFont();
			paintBackground(false, g, x,
					y);
			g.setFont(getFont(fontStyle,fontSize));
			paintDecorations(false, g, x, y);
			for (int j = 0; j < lines.size(); j++) {
				Vector v = (Vector) lines.elementAt(j);
				for (int i = 0; i < v.size(); i++) {
					TextBase ms = (TextBase) v.elementAt(i);
					int align = 2;
					if (alignments.size() > i) {
						align = ((Integer) alignments.get(i)).intValue();
					}
				switch (align) {
					case 0:
					// Code 0 draws the segment at the column start.
					ms.paint(offsetX + x + ((Double) offsets
							.get(i)).doubleValue(), offsetY + y
							- ((Double) baselines.get(j)).doubleValue()
							+ baselineShift, g);
						break;
					case 1:
						double dx = 0;
					// Code 1 pushes the segment to the column's right edge.
					dx = ((Double) widths.get(i)).doubleValue()
							- ms.getWidth();
					ms.paint(offsetX + x + dx + ((Double) offsets
							.get(i)).doubleValue(), offsetY + y
							- ((Double) baselines.get(j)).doubleValue()
							+ baselineShift, g);
						break;
					case 2:
						dx = 0;
					// Code 2 centres the segment; a 40-wide column with a 30-wide segment gives dx
					// = 5.
					dx = (((Double) widths.get(i)).doubleValue()
							- ms.getWidth()) * 0.5;
					ms.paint(offsetX + x + dx + ((Double) offsets
							.get(i)).doubleValue(), offsetY + y
							- ((Double) baselines.get(j)).doubleValue()
							+ baselineShift, g);
						break;
				}
				}
			}
			g.setFont(f);
	}

	@Override
	public void finish() {

	}

	@Override
	public boolean isSpecial() {
		return false;
	}

	public boolean isReady() {
		// Always false.
		return false;
	}

}
