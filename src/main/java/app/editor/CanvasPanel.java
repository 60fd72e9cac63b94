/*
 * A panel that paints and sizes itself from its owner's preview. It paints only while the owner
 * reports that painting is on, and it asks for the preview's width and height.
 */
package app.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class CanvasPanel extends BasePanel {

    public final PreviewView owner;

    public CanvasPanel(PreviewView owner) {
        super();
        this.owner = owner;
    }

    public void paint(Graphics g) {
        if (owner.isPainting())
            owner.outer.paintPreview((Graphics2D) g);
    }

    public Dimension getPreferredSize() {
        return new Dimension(owner.outer.getPreviewWidth(), owner.outer.getPreviewHeight());
    }

}
