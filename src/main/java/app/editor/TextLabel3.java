/*
 * Leaf text item in a laid-out math text line. layout takes its single source line, measures it,
 * appends itself to the line's output and advances the line's x and margins. draw then paints the
 * text in its own font at the position plus offsets and restores the previous font.
 */
package app.editor;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class TextLabel3 extends TextBase implements Visitable {
    public String text;

    public TextLabel3() {
        // A single space until measure reads the text from its source.
        text = " ";
    }

    @Override
    public void draw(double x, double y, Graphics2D g) {
        Font old = g.getFont();
        prepare(false, g, x, y);
        g.setFont(getFont(fontStyle, fontSize));
        g.drawString(text, (int)(x + offsetX), (int)(y + offsetY));
        g.setFont(old);
    }

    @Override
    public void measure() {
        // Width of the empty string, kept only when no source is set; otherwise it is remeasured
        // from the text.
        width = getFontMetrics(fontStyle, fontSize).stringWidth("");
        ascent = getFontMetrics(fontStyle, fontSize).getAscent();
        descent = getFontMetrics(fontStyle, fontSize).getDescent();
        if (source != null) {
            text = source.getText();
            width = getFontMetrics(fontStyle, fontSize).stringWidth(text);
        }
    }

    @Override
    public void layout(MathTextLine context, Vector pos) {
        // A position list without exactly one entry leaves the item unplaced and laidOut
        // unchanged.
        if (pos.size() != 1) {
            return;
        }
        source = (TextLine)pos.get(0);
        setPosition(context.x, context.y);
        measure();
        context.output.add(this);
        // The next item starts right after this text; the margins keep the tallest ascent and
        // deepest descent seen on the line so far.
        context.x += width;
        context.topMargin = Math.max(context.topMargin, ascent);
        context.bottomMargin = Math.max(context.bottomMargin, descent);
        context.children.clear();
        laidOut = true;
    }

    @Override
    public boolean isLeafElement() {
        return true;
    }

    public boolean isReady() {
        // Always reports not ready, whatever layout has done.
        return false;
    }
}
