package app.editor;

public class PooledUpdater extends Task {
    private int threshold = 10;
    private PooledUpdater() {
    }
    private Kernel target;
    private IntModel counter;
    static private ObjectPool pool = new ObjectPool(
        new ObjectFactory() {
            public Task create() {
                return new PooledUpdater();
            }
        }
    );
    /**
     * Hands out a pooled instance with its target and counter replaced. After finish the instance
     * returns to the pool, so no reference to it should be kept.
     */
    public static Task obtain(Kernel c, IntModel count) {
        PooledUpdater u = (PooledUpdater)pool.obtain();
        u.target = c;
        u.counter = count;
        return u;
    }
    @Override
    public void execute() {
        // Advances the kernel only while the counter is below 10.
        if (counter.getValue()<threshold) {
            target.advance();
        }
    }
    @Override
    public void finish() {
        pool.release(this);
    }
}
