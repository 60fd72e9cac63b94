package app.editor;

/**
 * The link from a preview panel (CanvasPanel, PreviewPanel) to the thing it previews: the panel
 * paints it only while painting is on, e.g. once the previewed picture has been loaded.
 */
public class PreviewView {

	public final Previewable outer;

	private volatile boolean painting;

	public PreviewView(Previewable outer) {
		this.outer = outer;
	}

	public boolean isPainting() {
		return painting;
	}

	public void setPainting(boolean painting) {
		this.painting = painting;
	}
}
