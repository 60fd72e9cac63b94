package app.editor;

/**
 * A curve for ExternalContext.addPositionLabel: for t from start to end, the point
 * (a + b t + c t², d + e t + f t²) when mode is 0, else (a + b cos t + c sin t, d + e cos t + f sin t).
 * A closed curve is filled; clip breaks it where it jumps across the view. Renderer2.render draws it.
 */
public class Anchor {

	public double a, b, c, d, e, f;

	public int mode;

	public double start, end;

	public boolean clip;

	public boolean closed;
}
