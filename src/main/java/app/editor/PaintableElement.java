/*
 * A renderable element that takes a style and paints its fill and its stroke separately through a
 * projector.
 */
package app.editor;

import java.awt.Graphics2D;

public interface PaintableElement extends Renderable {

	public void setStyle(Coords appearance);
	
	public void paintFill(Graphics2D g, Projector projector);
	
	public void paintStroke(Graphics2D g, Projector projector);
}
