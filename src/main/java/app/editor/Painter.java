/*
 * Paints the fill and the outline of a kernel's figure into a Graphics2D.
 */
package app.editor;

import java.awt.Graphics2D;

public interface Painter {
    public void paintFill(Graphics2D g, Kernel kernel);

    public void paintOutline(Graphics2D g, Kernel kernel);

}
