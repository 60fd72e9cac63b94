/*
 * Static helpers for colour alpha, composite modes and images. fitImage paints a source image into
 * a new opaque image of the requested size using one of five placement modes. It then lays the
 * background colour over the result at the given opacity.
 */
package app.editor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class GraphicsUtil {

    /**
     * A null colour counts as fully opaque; alpha 128 gives about 0.502.
     */
    public static float alphaOf(Color color) {
        if (color != null) {
            return color.getAlpha() / 255.0f;
        }
        return 1.0f;
    }

    public static Color rgba(int r, int g, int b, int a) {
        return new Color(r, g, b, a);
    }

    public static void setSrcOver(Graphics g) {
        ((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
    }

    public static void setSrc(Graphics g) {
        ((Graphics2D)g).setComposite(AlphaComposite.Src);
    }

    public static BufferedImage fitImage(BufferedImage source, int width, int height, int mode, Color background, float opacity) {
        BufferedImage result = null;
        int w = source.getWidth(null);
        int h = source.getHeight(null);

        boolean hasAlpha = hasAlpha2(source);

        result = createOpaqueImage(width, height);
        Graphics g = result.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        double ratioW;
        double ratioH;
        int scaledW, scaledH;
        // Mode 0 stretches, 1 centres at native size, 2 tiles from the top left, 3 scales to cover
        // and crops, and 4 scales to fit with bars.
        switch (mode) {
            case 0:
                g.drawImage(source, 0, 0, width, height, null);
                break;
            case 1:
                int centerX = (width - w) / 2;
                int centerY = (height - h) / 2;
                g.drawImage(source, centerX, centerY, w, h, null);
                break;
            case 2:
                int tx = 0;
                // tx is reset at each row; tiles that overhang the right or bottom edge are
                // clipped by the image bounds.
                for (int y = 0; y < height; y += h) {
                    while (tx < width) {
                        g.drawImage(source, tx, y, w, h, null);
                        tx += w;
                    }
                    tx = 0;
                }
                break;
            case 3:
                ratioW = (double)w / width;
                ratioH = (double)h / height;
                // The smaller ratio decides, so the image covers the target. A 200x100 source in
                // 100x100 gives ratios 2 and 1, so it is drawn 200 wide at x=-50.
                if (ratioW < ratioH) {
                    scaledH = (int)((double)h / ratioW);
                    g.drawImage(source, 0, (height - scaledH) / 2, width, scaledH, null);
                } else {
                    scaledW = (int)((double)w / ratioH);
                    g.drawImage(source, (width - scaledW) / 2, 0, scaledW, height, null);
                }
                break;
            case 4:
                ratioW = (double)w / width;
                ratioH = (double)h / height;
                // The larger ratio decides, so the whole image fits. The same 200x100 source in
                // 100x100 is drawn 50 high at y=25.
                if (ratioW > ratioH) {
                    scaledH = (int)((double)h / ratioW);
                    g.drawImage(source, 0, (height - scaledH) / 2, width, scaledH, null);
                } else {
                    scaledW = (int)((double)w / ratioH);
                    g.drawImage(source, (width - scaledW) / 2, 0, scaledW, height, null);
                }
        }
        ((Graphics2D)g).setComposite(AlphaComposite.getInstance(3, opacity));
        // Rule 3 is SRC_OVER, so this fill blends the background over the placed image: opacity 0
        // leaves the image as drawn and 1 covers it fully.
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        setSrcOver(g);
        g.dispose();
        return result;
    }

    public static BufferedImage createOpaqueImage(int width, int height) {
        BufferedImage image = null;
        // Transparency 1 is OPAQUE; createTranslucentImage below asks for 3, TRANSLUCENT.
        image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(width, height, 1);
        return image;
    }

    public static BufferedImage createTranslucentImage(int width, int height) {
        BufferedImage image = null;
        image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(width, height, 3);
        return image;
    }

    public static boolean hasAlpha2(Image image) {
        if (image instanceof BufferedImage) {
            BufferedImage buf = (BufferedImage)image;
            return buf.getColorModel().hasAlpha();
        }
        // For an image that is not a BufferedImage, a single pixel is grabbed to learn its colour
        // model. If the grab is interrupted or yields no model, the image is treated as having no
        // alpha.
        PixelGrabber grab = new PixelGrabber(image, 0, 0, 1, 1, false);
        try {
            grab.grabPixels();
        }
        catch (InterruptedException interruptedException) {
            // ignored; the colour model is checked below
        }
        ColorModel cm2 = grab.getColorModel();
        return cm2 != null && cm2.hasAlpha();
    }
}
