/*
 * Gives views indexed points with their count, the port, listener attachment, an active flag and a
 * style.
 */
package app.editor;

public interface ViewContext {
    public Point2D getPoint(int i);

    public int getCount();

    public Kernel getPort();

    public void attach(ViewListener listener);

    public boolean isActive();
    
    public Coords getStyle();
}
