/*
 * Pooled drawing element that replays one shape command on a Renderer2. create takes an instance
 * from a shared StrokePool and sets its action code, draw maps codes 200 to 203 onto begin, end,
 * close and flush, and recycle hands the instance back to the pool. The action code is the
 * element's whole state and also serves as its type.
 */
package app.editor;

import java.awt.Graphics2D;

public class ActionStroke extends Element {
    private int action;

    private static StrokePool pool = new StrokePool(new StrokeFactory() {
        public Element create() {
            return new ActionStroke();
        }
    }, 5, 2000);

    public static ActionStroke create(int action) {
        ActionStroke s = (ActionStroke) pool.acquire();
        s.action = action;
        return s;
    }

    @Override
    public void draw(Graphics2D g2, Renderer2 g) {
        switch (action) {
        case 200:
            g.beginShape();
            break;
        case 201:
            g.endShape();
            break;
        case 202:
            g.closeShape();
            break;
        case 203:
            g.flushShape();
            break;
        default:
            throw new IllegalStateException("Programming error; unknown type");
        }
    }

    @Override
    public Element copy() {
        return create(action);
    }

    @Override
    public int getType() {
        return action;
    }

    @Override
    public void copyFrom(Element element) {
        ActionStroke s = (ActionStroke) element;
        // Nothing needs copying because the only state is the action, so a different code is
        // refused instead.
        if (this.action != s.action) {
            throw new ClassCastException();
        }
    }

    @Override
    public void recycle() {
        pool.release(this);
    }
}
