package app.editor;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Builds a rightward arrow into a path, sized by a font: the head grows with the font's ascent as
 * measured in a component (context).
 */
public abstract class ArrowBase {

	public Font font = LabelFont.font;

	public Component context;

	/** Appends the arrow from (x0, y0) to its tip at (x1, y1). */
	public abstract void appendArrow(GeneralPath path, float x0, float y0, float x1, float y1, Graphics2D gfx);

	/** The metrics of a font in a component (the label font's metrics without one). */
	public FontMetrics getMetrics(Font font, Component context) {
		return context != null ? context.getFontMetrics(font) : LabelFont.metricsOf(font);
	}
}
