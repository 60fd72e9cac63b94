package app.editor;


import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class PreviewPanel extends BasePanel {
    public final PreviewView owner;

    public PreviewPanel(PreviewView o) {
        super();
        owner = o;
    }

    @Override
    public void paint(final Graphics graphics) {
        // Nothing is painted until the owner reports ready.
        if (owner.isPainting()) {
            owner.outer.paintPreview((Graphics2D) graphics);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The size is read from owner.outer on every call, so it follows that object's current
        // dimensions.
        return new Dimension(owner.outer.getPreviewWidth(), owner.outer.getPreviewHeight());
    }

}
