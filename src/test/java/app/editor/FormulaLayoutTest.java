/*
 * Lays out formula strings with CanvasPainter.createTextLine on the graphics of an off-screen 400
 * by 300 image in a 16 point sans-serif font. The tests then inspect the items in the resulting
 * MathTextLine's output list. Matrices and tables appear there as MathText, sub- and superscripts
 * and limits as TextLine with a kind and offsets, arrays as TokenizerSetup and braces as
 * BraceGroup. Malformed formulas must still produce a layout. The last test uses layoutTextBlock
 * to check the widths and heights of multi-row text blocks.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Formula layout in texts: the $...$ pieces that CanvasPainter lays out as MathTextLine rows. */
class FormulaLayoutTest {

	/**
	 * An image-backed Graphics2D gives real font metrics without a screen.
	 */
	private final Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();

	FormulaLayoutTest() {
		// Set before any layout, because the widths and ascents asserted below are measured in
		// this font.
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
	}

	/** The row CanvasPainter makes for the formula piece of a text. */
	private MathTextLine formula(String text) {
		return (MathTextLine) CanvasPainter.createTextLine(text, g);
	}

	private static <T> T item(MathTextLine row, int i, Class<T> type) {
		// A plain cast of output item i: an item of any other type throws ClassCastException and
		// so fails the test.
		return type.cast(row.output.get(i));
	}

	@Test
	void aMatrixHasCellsRowsAndNestedBlocks() {
		// The backslashes are doubled for Java, so each \\\\ in the source is the \\ row break.
		// The result is two rows, and the last cell holds a nested two-column matrix.
		MathTextLine row = formula("\\begin{pmatrix} a_1 & b \\\\ c & \\begin{matrix} 1 & 2 \\end{matrix} \\end{pmatrix}");
		MathText m = item(row, 0, MathText.class);
		assertEquals(2, m.lines.size());
		assertEquals(2, m.widths.size());
		assertEquals("(", m.leftDelimiter);
		MathTextLine nested = (MathTextLine) ((java.util.Vector) m.lines.get(0)).get(1);
		// Set when any item of that cell is a MathText with two width entries, that is, a
		// two-column block.
		boolean hasBlock = false;
		for (Object o : nested.output) {
			hasBlock |= o instanceof MathText && ((MathText) o).widths.size() == 2;
		}
		assertTrue(hasBlock);
		// the delimiters take room on either side of the matrix
		assertEquals(m.getWidth() + 2 * m.getDelimiterWidth(), row.getWidth(), 1e-9);
		// rows are at least 1.7 ascents apart
		double fh = m.getFontMetrics(m.fontStyle, m.fontSize).getAscent();
		// baselines holds one Double per row, and the gap between consecutive rows must be at
		// least 1.7 times the ascent of the matrix font.
		assertTrue((Double) m.baselines.get(1) - (Double) m.baselines.get(0) >= 1.7 * fh);
	}

	@Test
	void subAndSuperscriptsSitBesideTheirBaseAndLimitsAboveAndBelow() {
		MathTextLine row = formula("x_1^2");
		TextLine x = item(row, 0, TextLine.class), sub = item(row, 1, TextLine.class), sup = item(row, 2, TextLine.class);
		// Kind 2 marks the lower attachment, as in the limit loop below, where kind 3 marks the
		// upper one.
		assertEquals(2, sub.getKind());
		// Screen y grows downward, so a positive offsetY puts the subscript below the base and a
		// negative one puts the superscript above it.
		assertTrue(sub.offsetY > 0 && sup.offsetY < 0);
		assertTrue(sub.offsetX >= x.getWidth() && sup.offsetX >= x.getWidth());
		// The subscript is a BraceGroup whose font is smaller than the row's first font.
		assertTrue(((BraceGroup) sub).fontSize < row.getFont(0, 0).getSize());

		MathTextLine sum = formula("\\sum_{i=1}^{n}");
		TextLine below = null, above = null, op = null;
		// Each item is sorted by kind: 2 below, 3 above, anything else is the operator.
		for (Object o : sum.output) {
			TextLine t = (TextLine) o;
			if (t.getKind() == 2) {
				below = t;
			} else if (t.getKind() == 3) {
				above = t;
			} else {
				op = t;
			}
		}
		assertTrue(op instanceof TextLabel && below.offsetY > 0 && above.offsetY < 0);
		// each part is centred over the widest
		double w = sum.getWidth();
		// Centring leaves equal margins: if the row is 20 wide and an item 12 wide, its offsetX
		// must be 4, so that 12 + 2 * 4 = 20.
		assertEquals(w, below.getWidth() + 2 * below.offsetX, 1e-9);
		assertEquals(w, op.getWidth() + 2 * op.offsetX, 1e-9);
	}

	@Test
	void tablesArraysGroupsAndRestyledText() {
		// Without any environment, bare & and \\\\ still make a two-row table.
		MathText table = item(formula("a & b \\\\ c & d"), 0, MathText.class);
		assertEquals(2, table.lines.size());

		MathTextLine row = formula("\\begin{array}{rl} 100 & x \\\\ 2 & yyy \\end{array}");
		TokenizerSetup array = item(row, 0, TokenizerSetup.class);
		// The column spec "rl" becomes the alignments [1, 0]: r maps to 1 and l to 0.
		assertEquals(java.util.Arrays.asList(1, 0), array.alignments);
		assertEquals(array, row.arrays.get(0));
		// The row's baseline sits at the array's ascent, so the array rests on the baseline.
		assertEquals(array.getAscent(), row.baseline, 1e-9);

		MathTextLine grouped = formula("{a b}");
		BraceGroup group = item(grouped, 0, BraceGroup.class);
		// The blank between a and b survives inside the group as a SpaceElement at index 1.
		assertTrue(group.output.get(1) instanceof SpaceElement);

		MathTextLine bold = formula("\\mathbf{v}");
		TextLine wrapper = item(bold, 0, TextLine.class);
		// \mathbf wraps its argument in a MathTextLine whose first item carries a bold font.
		assertTrue(wrapper instanceof MathTextLine);
		assertTrue(((TextBase) ((MathTextLine) wrapper).output.get(0)).getFont(0, 0).isBold());
	}

	@Test
	void brokenFormulasStillLayOut() {
		MathTextLine open = formula("{a");
		// An unmatched brace is kept as literal text rather than dropped.
		assertEquals("{", item(open, 0, TextLabel3.class).getText());
		MathTextLine backslash = formula("a\\");
		assertEquals("\\", item(backslash, 1, TextLabel3.class).getText());
		// A table that ends in a stray backslash still has its two columns.
		assertEquals(2, item(formula("a & b\\"), 0, MathText.class).widths.size(), "a table ending in a backslash");
		MathTextLine empty = formula("");
		// An empty formula has zero width but a positive ascent, so its row keeps a height.
		assertTrue(empty.getAscent() > 0 && empty.getWidth() == 0);
	}

	@Test
	void aTextBlockIsAsWideAsItsWidestRowAndKeepsEmptyRows() {
		Font f = new Font(Font.SANS_SERIF, Font.PLAIN, 16);
		FontMetrics fm = g.getFontMetrics(f);
		TextBlock b = CanvasPainter.layoutTextBlock("ab\nabcdef", 0, 20, 0, f, g);
		// The block is as wide as its widest row, measured with the same metrics.
		assertEquals(fm.stringWidth("abcdef"), b.getWidth(), 1e-9);
		TextBlock spaced = CanvasPainter.layoutTextBlock("ab\n\nabcdef", 0, 20, 0, f, g);
		// the empty row adds its gap, a spacer 0.3 ascents high (ScaledValue) and the spacer's gap
		assertEquals(b.getExtent() + 0.7 * fm.getAscent(), spaced.getExtent(), 1e-6);
		TextBlock math = CanvasPainter.layoutTextBlock("x $\\begin{matrix} 1 \\\\ 2 \\end{matrix}$", 0, 20, 0, f, g);
		// A two-row matrix between $ signs raises the block's ascent above that of plain text.
		assertTrue(math.getAscent() > fm.getAscent());
	}
}
