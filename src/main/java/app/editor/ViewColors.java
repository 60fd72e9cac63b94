package app.editor;

import java.awt.Color;

/**
 * The colours a port draws its views with, taken from its kernel's colour scheme (ColorScheme):
 * element colours from the scheme's table, the selection and highlight colours, shades of black
 * and translucent washes of the background.
 */
public class ViewColors {

	private final Kernel port;

	public ViewColors(Kernel port) {
		this.port = port;
	}

	public ColorScheme getScheme() {
		return port.getColorScheme();
	}

	/** Entry index of a scheme's colour table. */
	public Color colorFor(int index, ColorScheme scheme) {
		return scheme.getColorAt(index);
	}

	/** Black at opacity l, faded by the scheme's mix factor. */
	public Color shade(double l) {
		return getScheme().blendBlack(l);
	}

	/**
	 * The opacity an element of a display size is drawn with: the scheme's, faded by its mix
	 * factor; an element of no size is not seen.
	 */
	public double getDepth(double size) {
		return size > 0 ? 1 - getScheme().mixFactor : 0;
	}

	public Color getSelectionColor() {
		return getScheme().getSelectionColor();
	}

	public Color getHighlightColor() {
		return getScheme().highlightColor;
	}

	/** The colour under a traced curve and around its sample points (LocusTracer): the selection colour. */
	public Color getTraceColor() {
		return getSelectionColor();
	}

	public Color getBackgroundColor() {
		return getScheme().getBackground();
	}

	/** The background at opacity l: laid over a fill it lightens it towards the background. */
	public Color getAlphaColor(double l) {
		return getScheme().blendBackground(l);
	}
}
