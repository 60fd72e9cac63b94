/*
 * Checks GraphicsUtil.fitImage's placement modes and its fade against a picture whose left half is
 * red and right half blue. Checks that a Euclidean port loads a background picture from scene
 * text, paints it and saves it again. Checks that the two preview panels paint the picture only
 * after their view is marked as painting.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view's background picture, fitted by GraphicsUtil, and the preview panels. */
class BackgroundImageTest {

	/** 200x100: the left half red, the right half blue. */
	private static BufferedImage picture() {
		// Red covers x 0 to 99 and blue covers x 100 to 199.
		BufferedImage im = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.blue);
		g.fillRect(100, 0, 100, 100);
		g.dispose();
		return im;
	}

	private static int rgb(BufferedImage im, int x, int y) {
		// Masks off alpha so that results compare with 0xRRGGBB constants.
		return im.getRGB(x, y) & 0xffffff;
	}

	@Test
	void theModesStretchCentreTileCoverAndFit() {
		// In a 400x200 view, mode 1 centres the picture at x 100 to 300 and y 50 to 150, so
		// (50,100) is white. Mode 2 tiles it, so x 250 falls on picture x 50 (red). Mode 3 fills a
		// 100x100 view, leaving (5,5) red. Mode 4 fits it at y 25 to 75, so (50,10) is white. Mode
		// 9 leaves the view white.
		int white = 0xffffff, red = 0xff0000, blue = 0x0000ff;
		// mode, width and height of the view, a place in it and the colour there
		int[][] cases = { { 0, 100, 100, 10, 90, red }, { 0, 100, 100, 90, 10, blue }, { 1, 400, 200, 50, 100, white },
				{ 1, 400, 200, 150, 100, red }, { 1, 400, 200, 200, 10, white }, { 2, 400, 200, 250, 150, red },
				{ 2, 400, 200, 350, 50, blue }, { 3, 100, 100, 5, 5, red }, { 3, 100, 100, 95, 95, blue },
				{ 4, 100, 100, 50, 10, white }, { 4, 100, 100, 10, 50, red }, { 9, 100, 100, 50, 50, white } };
		for (int[] c : cases) {
			// Each case uses a fresh picture, a white background and no fade.
			assertEquals(c[5], rgb(GraphicsUtil.fitImage(picture(), c[1], c[2], c[0], Color.white, 0), c[3], c[4]), "mode " + c[0]);
		}
	}

	@Test
	void theFadeMixesTowardTheBackground() {
		// A fade of 0.5 moves red halfway to white, so green is about 128; a fade of 1 gives plain
		// white.
		BufferedImage half = GraphicsUtil.fitImage(picture(), 100, 100, 0, Color.white, 0.5f);
		Color c = new Color(half.getRGB(10, 10));
		assertEquals(255, c.getRed());
		assertTrue(Math.abs(c.getGreen() - 128) <= 1);
		assertEquals(0xffffff, GraphicsUtil.fitImage(picture(), 100, 100, 0, Color.white, 1).getRGB(10, 10) & 0xffffff);
	}

	@Test
	void aPortOfAFileShowsItsPictureAndSavesIt(@TempDir Path dir) throws Exception {
		File file = dir.resolve("p.png").toFile();
		ImageIO.write(picture(), "png", file);
		ElementFactory kernel = ElementFactory.getKernel("background");
		// The kernel is disposed even when an assertion fails.
		try {
			EuclideanPort port = new EuclideanPort(kernel);
			kernel.addPort(port);
			SceneReader reader = new SceneReader(kernel, "port EuclideanPort() { setBackgroundImage(\""
					+ file.getPath() + "\", 0, 0.0); }");
			reader.read();
			assertTrue(reader.errors.isEmpty(), reader.errors.toString());
			// In a 100x50 view, mode 0 stretches the picture, so the left edge is red and the
			// right edge blue.
			port.setSize(100, 50);
			BufferedImage shot = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = shot.createGraphics();
			port.paintComponent(g);
			g.dispose();
			assertEquals(0xff0000, rgb(shot, 2, 25));
			assertEquals(0x0000ff, rgb(shot, 97, 25));
			// The saved text keeps the path, the mode and the fade.
			assertTrue(SceneReaderTest.saved(kernel).contains("setBackgroundImage(\"" + file.getPath() + "\",0,0.0);"));

			// A file that does not exist gives exactly one reader error.
			SceneReader missing = new SceneReader(kernel, "port EuclideanPort() { setBackgroundImage(\"" + dir.resolve("none.png") + "\", 0, 0.0); }");
			missing.read();
			assertEquals(1, missing.errors.size());
			// An empty path clears the port's background.
			new SceneReader(kernel, "port EuclideanPort() { setBackgroundImage(\"\", 0, 0.0); }").read();
			assertNull(port.background);
		} finally {
			kernel.dispose();
		}
	}

	@Test
	void previewPanelsPaintTheirOwnersPreviewOnceItIsReady() {
		// Mode 4 with no fade: in a 200x150 panel, the picture fills y 25 to 125.
		ViewBackground b = new ViewBackground(new File("p.png"), picture(), 4, 0);
		PreviewView view = new PreviewView(b);
		for (BasePanel panel : new BasePanel[] { new CanvasPanel(view), new PreviewPanel(view) }) {
			// Until painting is set, the panel stays black at (10,75); after that, it shows red
			// there and white above the picture.
			view.setPainting(false);
			assertEquals(new java.awt.Dimension(200, 150), panel.getPreferredSize());
			BufferedImage shot = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
			panel.paint(shot.getGraphics());
			assertEquals(0, rgb(shot, 10, 75));
			view.setPainting(true);
			panel.paint(shot.getGraphics());
			assertEquals(0xff0000, rgb(shot, 10, 75));
			assertEquals(0xffffff, rgb(shot, 10, 5));
		}
	}
}
