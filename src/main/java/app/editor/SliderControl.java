/*
 * A horizontal slider that shows and edits a Model's value. It registers as the model's observer
 * and maps the value linearly from minValue..maxValue onto the bar's travel width. On a drag, it
 * maps the mouse x back, clamps the result to the range and sets the model. With tick marks on, a
 * tick is drawn at zero, and a drag close to zero snaps to exactly zero.
 */
package app.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

public class SliderControl extends Control implements MouseListener, MouseMotionListener, Observer {

	public double maxValue;
	public double minValue;
	public double tickOffset;
	public Model model;

	public SliderControl(Model m)
	{
		m.addObserver(this);
		this.model = m;
		addMouseListener(this);
		addMouseMotionListener(this);
		setup(122, 12, Color.red);
		initialize();
		this.minValue = 0.0D;
		this.maxValue = 1.0D;
		this.inset = 0;
		setMinValue(0.0D);
	}

	public void setMinValue(double m)
	{
		this.minValue = m;
		repaint();
	}

	public void setMaxValue(double m)
	{
		this.maxValue = m;
		repaint();
	}

	public void setTickMarks(boolean t, double offset, int inset)
	{
		this.showTicks = t;
		this.tickOffset = offset;
		this.inset = inset;
		repaint();
	}

	@Override
	public void setShowTicks(boolean b)
	{
		if (b)
			setTickMarks(b, 0.0D, 0);
		else
			setTickMarks(b, 0.0D, 0);
	}

	@Override
	public void drawTick(Graphics g, int len, int height, int w)
	{
		g.setColor(this.barColor.darker().darker().darker());
		// Example: range -1..1 with w 100 and inset 0 puts the tick at 0.5 * 100 + 2 = 52.
		int tickPos = (int) ((0.0D - this.minValue) / (this.maxValue - this.minValue) * w) + 2 + this.inset;


		g.drawLine(tickPos, 2, tickPos, height - 3);
	}

	@Override
	public void paint(Graphics g)
	{
		this.valueIsNaN = Double.isNaN(this.model.getValue());
		Dimension d = getSize();
		int h = d.height;
		int len = d.width;
		// The travel width is the width less 5 border pixels and the inset on each side;
		// handleDrag uses the same formula, so a drag lands where the handle is drawn.
		int w = len - 5 - 2 * this.inset;
		g.setColor(this.barColor);
		g.fillRect(2, 2, len - 4, h - 4);

		if (!this.valueIsNaN) {
			// Example: value 0.25 in 0..1 with width 125 and no inset gives w = 120 and off = 30 +
			// 2 = 32.
			int off = (int) ((this.model.getValue() - this.minValue) / (this.maxValue - this.minValue) * w) + 2 + this.inset;

			if (this.fillColor != null) {
				g.setColor(this.fillColor);
				g.fillRect(off - 1, 2, len - 1 - off, h - 4);
			}

			if (this.showTicks) {
				drawTick(g, len, h, w);
			}
			// A value outside the range puts off beyond the bar; a marker shows this, and the
			// handle is still drawn at off.
			if (off > len) {
				drawRightMarker(g, len, h);
			}


			if (off < 0) {
				drawLeftMarker(g, len, h);
			}


			g.setColor(Color.black);
			g.drawRect(off - 1, 2, 2, h - 3);
			g.setColor(Color.white);
			g.drawLine(off, 2, off, h - 3);
		}
		else if (this.showTicks) {
			drawTick(g, len, h, w);
		}

		g.setColor(Color.lightGray);
		g.draw3DRect(0, 0, len - 1, h - 1, false);
		g.draw3DRect(1, 1, len - 3, h - 3, true);
	}

	@Override
	public Object getModelValue()
	{
		return new Double(this.model.getValue());
	}

	@Override
	public void handleDrag(MouseEvent e)
	{
		int ex = e.getX() - 2 - this.inset;


		double v = 0.0D;
		if (!this.showTicks) {
			v = (double) ex / (getSize().width - 5 - 2 * this.inset) * (this.maxValue - this.minValue) + this.minValue;
		}
		else {
			// Example: range -1..1, width 125, no inset, mouse x 62 gives ex 60 and v = 60/120 * 2
			// - 1 = 0.
			v = (double) ex / (getSize().width - 5 - 2 * this.inset) * (this.maxValue - this.minValue) + this.minValue;
			// snap to zero when zero lies within two pixels of the drag position
			if (((ex - 2.0D) / (getSize().width - 5 - 2 * this.inset) * (this.maxValue - this.minValue) + this.minValue) * ((ex + 2.0D) / (getSize().width - 5 - 2 * this.inset) * (this.maxValue - this.minValue) + this.minValue) < 0.0D)
				v = 0.0D;
		}
		// Clamping keeps the model inside the range even when the drag goes past the ends of the
		// bar.
		this.model.setValue(Math.min(Math.max(v, this.minValue), this.maxValue));
	}
}
