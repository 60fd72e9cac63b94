/*
 * A drawable pair of vectors that is recycled through a static StrokePool. obtain takes an
 * instance from the pool and fills it with init. recycle returns it to the pool. draw hands the
 * stored start, end, flag and style to the renderer's drawVectorPair. Its type code is 603.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class PooledVectorPair extends Element {

    private Vec start = new Vec();

    private Vec end = new Vec();

    private boolean flag;

    private Style2 style;

    /**
     * The pool's factory is called whenever a new instance is needed.
     */
    private static StrokePool POOL = new StrokePool(new StrokeFactory() {
        public Element create() {
            return new PooledVectorPair();
        }
    });

    @Override
    public int getType() {
        return 603;
    }

    @Override
    public void recycle() {
        POOL.release(this);
    }

    @Override
    public void draw(Graphics2D g, Renderer2 m) {
        m.drawVectorPair(g, start, end, flag, style);
    }

    public static PooledVectorPair obtain(Vec start, Vec end, boolean flag,
            Style2 style) {
        PooledVectorPair newInstance = (PooledVectorPair) POOL.acquire();
        newInstance.init(start, end, flag, style);
        return newInstance;

    }

    /**
     * start and end are copied into this object's own Vec instances with set. The style is kept by
     * reference.
     */
    public void init(Vec start, Vec end, boolean flag, Style2 style) {
        this.start.set(start);
        this.end.set(end);
        this.style = style;
        this.flag = flag;

    }

    @Override
    public Element copy() {
        // The copy comes from the pool as well, so it should be returned with recycle like any
        // other instance.
        return obtain(start, end, flag, style);
    }

    @Override
    public void copyFrom(Element compiler) {
        // Throws ClassCastException if the source is not a PooledVectorPair.
        PooledVectorPair vec = (PooledVectorPair) compiler;
        init(vec.start, vec.end, vec.flag, vec.style);
    }
}
