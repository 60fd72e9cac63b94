package app.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.ImageInputStream;

/**
 * A picture behind a view (Kernel): fitted to the view by GraphicsUtil.fitImage in one of the
 * modes 0 stretch, 1 centre, 2 tile, 3 cover, 4 fit, and faded toward the view's background
 * colour by fade (0 the picture as it is, 1 only the background). The fitted image is kept until
 * the view's size or colour changes. As a Previewable it shows how it fits a 4:3 view.
 */
public class ViewBackground implements Previewable {

	public static final String[] MODES = { "stretch", "centre", "tile", "cover", "fit" };

	public final File file;

	public final BufferedImage source;

	public int mode;

	public double fade;

	/** The colour the preview fades toward. */
	public Color previewBackground = Color.white;

	private BufferedImage fitted;

	private Color fittedBackground;

	public ViewBackground(File file, BufferedImage source, int mode, double fade) {
		this.file = file;
		this.source = source;
		this.mode = mode;
		this.fade = fade;
	}

	/**
	 * Reads the picture of the file, showing how far the reading is in a ProgressDialog.
	 */
	public static ViewBackground load(File file, int mode, double fade) throws IOException {
		ImageInputStream in = ImageIO.createImageInputStream(file);
		if (in == null) {
			throw new IOException(Translations.message("noImage") + " " + file);
		}
		try {
			Iterator readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				throw new IOException(Translations.message("noImage") + " " + file);
			}
			ImageReader reader = (ImageReader) readers.next();
			reader.setInput(in);
			final ProgressDialog progress = new ProgressDialog();
			progress.setTitle("backgroundImageLoading");
			progress.setMessage(file.getName());
			progress.setTarget(100);
			reader.addIIOReadProgressListener(new IIOReadProgressListener() {
				public void imageProgress(ImageReader source, float percentageDone) {
					progress.setValue(percentageDone);
				}

				public void sequenceStarted(ImageReader source, int minIndex) {
				}

				public void sequenceComplete(ImageReader source) {
				}

				public void imageStarted(ImageReader source, int imageIndex) {
				}

				public void imageComplete(ImageReader source) {
				}

				public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
				}

				public void thumbnailProgress(ImageReader source, float percentageDone) {
				}

				public void thumbnailComplete(ImageReader source) {
				}

				public void readAborted(ImageReader source) {
				}
			});
			progress.show2();
			try {
				return new ViewBackground(file, reader.read(0), mode, fade);
			} finally {
				progress.close();
				reader.dispose();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The picture fitted to width by height over the colour background.
	 */
	public synchronized BufferedImage fitted(int width, int height, Color background) {
		if (fitted == null || fitted.getWidth() != width || fitted.getHeight() != height || !background.equals(fittedBackground)) {
			fitted = GraphicsUtil.fitImage(source, width, height, mode, background, (float) fade);
			fittedBackground = background;
		}
		return fitted;
	}

	/**
	 * Paints the fitted picture over the whole view.
	 */
	public void paint(Graphics g, Kernel port) {
		g.drawImage(fitted(Math.max(1, port.getWidth()), Math.max(1, port.getHeight()), port.kernel.palette.getBackground()), 0, 0, null);
	}

	/**
	 * Sets the mode and fade; the picture is fitted again when next painted.
	 */
	public synchronized void set(int mode, double fade) {
		this.mode = mode;
		this.fade = fade;
		fitted = null;
	}

	/**
	 * The arguments of the port's setBackgroundImage call that gives this picture.
	 */
	public String toScript() {
		return Strings.quote(file.getPath()) + "," + mode + "," + fade;
	}

	public void paintPreview(Graphics2D g) {
		g.drawImage(GraphicsUtil.fitImage(source, getPreviewWidth(), getPreviewHeight(), mode, previewBackground, (float) fade), 0, 0, null);
	}

	public int getPreviewWidth() {
		return 200;
	}

	public int getPreviewHeight() {
		return 150;
	}
}
