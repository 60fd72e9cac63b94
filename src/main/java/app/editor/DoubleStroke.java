/*
 * Pooled drawing element that carries one numeric renderer setting. Its type picks which Renderer2
 * setter draw calls: codes 300 to 306 set width, antialias, dash, opacity, scale, offset and
 * rounding, and value is the argument. create takes an instance from a shared StrokePool and
 * overwrites both fields, and recycle returns it. Flags travel as doubles: booleanToDouble turns
 * true into 1, and draw treats only exactly 1.0 as true.
 */
package app.editor;

import java.awt.Graphics2D;

public class DoubleStroke extends Element {
    private int type;
    private double value;

    private static StrokePool pool = new StrokePool(new StrokeFactory() {
        public Element create() {
            return new DoubleStroke();
        }
    }, 5, 2000);

    public static DoubleStroke create(int type, double value) {
        DoubleStroke s = (DoubleStroke) pool.acquire();
        s.type = type;
        s.value = value;
        return s;
    }

    @Override
    public void draw(Graphics2D g2, Renderer2 g) {
        switch (type) {
        case 300:
            g.setWidth(value);
            break;
        case 301:
            // Any other value, such as 0 or 0.5, turns antialiasing off.
            g.setAntialias(value == 1.0);
            break;
        case 302:
            g.setDash(value);
            break;
        case 303:
            g.setOpacity(value);
            break;
        case 304:
            g.setScale(value);
            break;
        case 305:
            g.setOffset(value);
            break;
        case 306:
            g.setRounded(value == 1.0);
            break;
        default:
            throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Element copy() {
        return create(type, value);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void copyFrom(Element element) {
        DoubleStroke s = (DoubleStroke) element;
        this.type = s.type;
        this.value = s.value;
    }

    @Override
    public void recycle() {
        pool.release(this);
    }

    /**
     * Changes only the argument; the type set by create stays.
     */
    public void setValue(double value) {
        this.value = value;
    }

    public static double booleanToDouble(boolean value) {
        return value ? 1 : 0;
    }

    @Override
    public String toString() {
        return "DoubleStroke[" + type + "," + value + "]";
    }
}
