package app.editor;

import java.awt.Graphics;

/**
 * A step that draws an icon for its output (a transformation's button, TransformationBar): the
 * icon of the output itself and the icon of the output used backward (its inverse), each in a 50 ×
 * 30 pixel box at x, y, in the colours and fonts of the settings.
 */
public interface IconPainter {

	public void drawIcon(Graphics g, int x, int y, ViewSettings settings);

	public void drawIconWithPoints(Graphics g, int x, int y, ViewSettings settings);
}
