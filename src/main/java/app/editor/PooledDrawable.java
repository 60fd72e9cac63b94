/*
 * A drawable element that holds a port and its own copy of an anchor's fields, and is drawn by
 * passing both to the renderer. Instances come from a static pool through obtain and go back
 * through recycle. copy takes another pooled instance with the same contents.
 */
package app.editor;

import java.awt.Graphics2D;

/**
 * Wrapper for an anchor for use in the drawables vector.
 */
public class PooledDrawable extends Element {

    private GeometryBuilder port;

   /**
    * assign fills this instance's own Anchor field by field, rather than keeping the caller's
    * object.
    */
   private Anchor state = new Anchor();
   private static StrokePool pool =
       new StrokePool(
           new StrokeFactory() {
               public Element create() {
                   return new PooledDrawable();
               }
           }, 5, 2000);

    @Override
    public int getType() {
        return 29;
    }

    @Override
    public Element copy() {
       return obtain(port, state);
    }

    @Override
    public void draw(Graphics2D g, Renderer2 ren) {
        ren.render(port, g, state);
    }
    public static PooledDrawable obtain(GeometryBuilder port, Anchor state) {
        // Pooled instances are reused, so assign overwrites the copied fields left from an earlier
        // use.
        PooledDrawable pd = (PooledDrawable)pool.acquire();
		pd.assign(port,state);
		return pd;
	}

	public void assign(GeometryBuilder port, Anchor state) {
        this.port = port;
		this.state.a = state.a;
		this.state.b = state.b;
		this.state.c = state.c;
		this.state.d = state.d;
		this.state.e = state.e;
		this.state.mode = state.mode;
		this.state.f = state.f;
		this.state.start = state.start;
		this.state.end = state.end;
		this.state.clip = state.clip;
		this.state.closed = state.closed;
	}

    @Override
    public void recycle() {
        pool.release(this);
    }

    @Override
    public void copyFrom(Element w) {
        // The argument must be a PooledDrawable, or the cast throws.
        assign(((PooledDrawable)w).port, ((PooledDrawable)w).state);
    }
}
