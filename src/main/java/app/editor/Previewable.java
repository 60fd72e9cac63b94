package app.editor;

import java.awt.Graphics2D;

/**
 * Something that can paint a preview of itself at the size it gives.
 */
public interface Previewable {

	public void paintPreview(Graphics2D g);

	public int getPreviewWidth();

	public int getPreviewHeight();
}
