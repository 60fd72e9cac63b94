package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A pooled draw command (28): an image centred on a world point, each of its pixels a square of
 * pixelSize screen pixels. The image is kept by reference.
 */
public class BitmapElement extends Element {

	private Vec position = new Vec();

	private BufferedImage image;

	private int pixelSize;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new BitmapElement();
		}
	}, 5, 2000);

	public static BitmapElement obtain(Vec position, BufferedImage image, int pixelSize) {
		BitmapElement b = (BitmapElement) pool.acquire();
		b.set(position, image, pixelSize);
		return b;
	}

	public void set(Vec position, BufferedImage image, int pixelSize) {
		this.position.set(position);
		this.image = image;
		this.pixelSize = pixelSize;
	}

	@Override
	public int getType() {
		return 28;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawBitmap(g, position, image, pixelSize);
	}

	@Override
	public Element copy() {
		return obtain(position, image, pixelSize);
	}

	@Override
	public void copyFrom(Element other) {
		BitmapElement b = (BitmapElement) other;
		set(b.position, b.image, b.pixelSize);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
