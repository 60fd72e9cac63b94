package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The view of a text (Text and the value texts) in a port: the text as it is shown now, its
 * inline values computed afresh, drawn as a block of rows with its $...$ formulas
 * (CanvasPainter.layoutTextBlock) in the label font and the text's colour. layout() puts the
 * anchor at the screen point of the text's position; the text starts MARGIN pixels right of it,
 * moved by shiftX, shiftY. point is the text as shown, at the left end of its first baseline, with
 * the box it took when drawn last. The text is picked where it is drawn: a click selects it, a
 * text the user wrote (EditableText) moves to where it is dragged, a value text keeps its place
 * and its text is shifted.
 */
public class ElementDecoration extends BaseElement {

	/** Room between the anchor and the text, where a decoration (LabelDecoration's sign) goes. */
	public static final int MARGIN = 8;

	/** The screen point of the text's position, and the shift of the text from it. */
	public int anchorX, anchorY, shiftX, shiftY;

	/** The text as shown last, at the left end of its first baseline, with its box. */
	public final TextPoint point;

	private int dragX, dragY;

	private final ScreenPoint screen = new ScreenPoint();

	public ElementDecoration(PGElement element, Kernel kernel) {
		super(element, kernel);
		point = new TextPoint(0, 0, "", kernel.kernel);
		if (element instanceof LabeledElement) {
			((LabeledElement) element).view = this;
		}
	}

	@Override
	public void update() {
		super.update();
		layout();
	}

	/** Places the text: its anchor at its position's screen point, the text after the margin. */
	public void layout() {
		kernel.toScreen(((Text) element).position, screen);
		enabled = enabled && !Double.isNaN(screen.x) && !Double.isNaN(screen.y);
		anchorX = (int) Math.round(screen.x);
		anchorY = (int) Math.round(screen.y);
		point.setX(anchorX + MARGIN + shiftX);
		point.setY(anchorY + shiftY);
		point.label = ((Text) element).formatWith(kernel.kernel != null ? kernel.kernel.evalContext : Renderer.DEFAULT);
	}

	/** Texts are drawn with the lines, under the points, so that a point under a text is still picked. */
	@Override
	public int getLayer() {
		return 2;
	}

	@Override
	public void paint(Graphics2D g2) {
		Font f = LabelFont.font.deriveFont(getAppearance().getLabelStyle());
		if (selected) {
			// a selected text is drawn on the highlight colour, over its shadow one pixel down and right
			Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
			measure(CanvasPainter.layoutTextBlock(point.getLabel(), point.getX(), point.getY(), 0, f, scratch));
			scratch.dispose();
			point.prepare(true, g2, point.getX(), point.getY());
			g2.setColor(kernel.getColorScheme().getSelectionColor());
			point.shift(1);
			CanvasPainter.layoutTextBlock(point.getLabel(), point.getX(), point.getY(), 0, f, g2);
			point.shift(-1);
		}
		g2.setColor(element.getColor());
		measure(CanvasPainter.layoutTextBlock(point.getLabel(), point.getX(), point.getY(), 0, f, g2));
	}

	/** Gives point the box of the block the text was laid out in: at least as wide as the text's width. */
	private void measure(TextBlock block) {
		point.width = Math.max(block.getWidth(), ((Text) element).width);
		point.ascent = block.getAscent();
		point.descent = block.getExtent();
	}

	/** Whether a screen point is in the text's box. */
	private boolean inBox(int x, int y) {
		return x >= point.getX() && x <= point.getX() + point.getWidth() && y >= point.getY() - point.getAscent()
				&& y <= point.getY() + point.getDescent();
	}

	@Override
	public boolean hitTest(int x, int y) {
		return isPickable() && inBox(x, y);
	}

	/** A selected text is dragged by its label: it keeps the place where it was grabbed. */
	@Override
	public boolean hitLabel(int x, int y) {
		return enabled && selected && inBox(x, y);
	}

	@Override
	public void startDrag(int x, int y) {
		dragX = x;
		dragY = y;
	}

	/** A text the user wrote goes where it is dragged; a value text's text is shifted from its place. */
	@Override
	public void drag(int x, int y) {
		if (element.isDraggable()) {
			Vec v = new Vec();
			kernel.screenToWorld(anchorX + x - dragX, anchorY + y - dragY, v);
			element.moveTo(v);
		} else {
			shiftX += x - dragX;
			shiftY += y - dragY;
		}
		dragX = x;
		dragY = y;
		update();
	}

	@Override
	public Point2D getPosition(int rx, int ry) {
		return new Point2D(point.getX(), point.getY());
	}
}
