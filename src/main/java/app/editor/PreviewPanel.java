package app.editor;

import de.telnetec.api.PseudoCode$1;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class PreviewPanel extends DrawingPanel {
    public final PseudoCode$1 owner;

    public PreviewPanel(PseudoCode$1 o) {
        super();
        owner = o;
    }

    @Override
    public void paint(final Graphics graphics) {
        // Nothing is painted until the owner reports ready.
        if (PseudoCode$1.isReady(owner)) {
            owner.this$0.paintDrawing((Graphics2D) graphics);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The size is read from owner.this$0 on every call, so it follows that object's current
        // dimensions.
        return new Dimension(owner.this$0.getPreferredWidth(), owner.this$0.getPreferredHeight());
    }

}
