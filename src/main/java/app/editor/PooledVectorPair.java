package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled draw command. Get instances from obtain and return them with recycle, and keep no
 * reference after recycle.
 */
public class PooledVectorPair extends DrawCommand {

    private Vec start = new Vec();

    private Vec end = new Vec();

    private boolean flag;

    private StrokeStyle style;

    /**
     * Gives the pool a way to create fresh instances.
     */
    private static StrokePool POOL = new StrokePool(new Compilable() {
        public DrawCommand getCompiler() {
            return new PooledVectorPair();
        }
    });

    @Override
    public int getTypeId() {
        return 603;
    }

    @Override
    public void recycle() {
        POOL.release(this);
    }

    @Override
    public void draw(Graphics2D g, PrimitiveRenderer m) {
        m.drawVectorPair(g, start, end, flag, style);
    }

    public static PooledVectorPair obtain(Vec start, Vec end, boolean flag,
            StrokeStyle style) {
        PooledVectorPair newInstance = (PooledVectorPair) POOL.acquire();
        newInstance.init(start, end, flag, style);
        return newInstance;

    }

    /**
     * start and end are held in this instance's own Vec objects; style is kept by reference.
     */
    public void init(Vec start, Vec end, boolean flag, StrokeStyle style) {
        this.start.assign(start);
        this.end.assign(end);
        this.style = style;
        this.flag = flag;

    }

    @Override
    public DrawCommand copy() {
        // Takes a separate pooled instance with the same values, never this one.
        return obtain(start, end, flag, style);
    }

    @Override
    public void copyFrom(DrawCommand compiler) {
        // Throws ClassCastException unless the source is a PooledVectorPair.
        PooledVectorPair vec = (PooledVectorPair) compiler;
        init(vec.start, vec.end, vec.flag, vec.style);
    }
}
