package app.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

/**
 * The screen of the physics meter's oscilloscope: it shows the samples of its model, scaled to fit,
 * as the model's type says: the channels over time (all three, or the selected one), the y channel
 * over the x channel, or the latest values as bars. Channels x, y and z are drawn green, yellow and
 * cyan.
 */
public class OscilloscopeView extends JComponent implements Observer {

	private static final Color[] COLORS = { Color.green, Color.yellow, Color.cyan };

	private final Oscilloscope model;

	public OscilloscopeView(Oscilloscope model) {
		this.model = model;
		model.addObserver(this);
	}

	public void update(Observable o, Object arg) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(Color.black);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.darkGray);
		for (int i = 1; i < 4; i++) {
			g.drawLine(0, i * h / 4, w, i * h / 4);
			g.drawLine(i * w / 4, 0, i * w / 4, h);
		}
		double[][] samples = model.getSamples();
		if (samples.length == 0) {
			return;
		}
		switch (model.getType()) {
		case 1: {
			double[] rx = range(samples, 0), ry = range(samples, 1);
			g.setColor(COLORS[0]);
			for (int i = 1; i < samples.length; i++) {
				g.drawLine(scale(samples[i - 1][0], rx, w), h - 1 - scale(samples[i - 1][1], ry, h), scale(samples[i][0], rx, w),
						h - 1 - scale(samples[i][1], ry, h));
			}
			break;
		}
		case 2: {
			double[] last = samples[samples.length - 1];
			double max = 0;
			for (int c = 0; c < 3; c++) {
				max = Math.max(max, Math.abs(last[c]));
			}
			for (int c = 0; c < 3; c++) {
				int len = max == 0 ? 0 : (int) (Math.abs(last[c]) / max * (h / 2 - 4));
				g.setColor(COLORS[c]);
				int x = w * (2 * c + 1) / 6 - 10;
				if (last[c] >= 0) {
					g.fillRect(x, h / 2 - len, 20, len);
				} else {
					g.fillRect(x, h / 2, 20, len);
				}
			}
			g.setColor(Color.gray);
			g.drawLine(0, h / 2, w, h / 2);
			break;
		}
		default:
			for (int c = 0; c < 3; c++) {
				if (model.getSelection() != 0 && model.getSelection() != c + 1) {
					continue;
				}
				double[] r = range(samples, c);
				g.setColor(COLORS[c]);
				for (int i = 1; i < samples.length; i++) {
					g.drawLine((i - 1) * (w - 1) / Math.max(1, samples.length - 1), h - 1 - scale(samples[i - 1][c], r, h),
							i * (w - 1) / Math.max(1, samples.length - 1), h - 1 - scale(samples[i][c], r, h));
				}
			}
		}
	}

	/**
	 * The least and greatest value of a channel; a channel that hardly changes (by less than a
	 * thousandth of its size) gets a range around its value, so rounding noise does not fill the
	 * screen.
	 */
	private static double[] range(double[][] samples, int c) {
		double min = samples[0][c], max = samples[0][c];
		for (int i = 1; i < samples.length; i++) {
			min = Math.min(min, samples[i][c]);
			max = Math.max(max, samples[i][c]);
		}
		double span = 1e-3 * Math.max(1, Math.max(Math.abs(min), Math.abs(max)));
		if (max - min < span) {
			double mid = (max + min) / 2;
			min = mid - Math.max(1, 100 * span);
			max = mid + Math.max(1, 100 * span);
		}
		return new double[] { min, max };
	}

	/** The pixel of value v in a size of pixels for the range r. */
	private static int scale(double v, double[] r, int size) {
		return (int) Math.round((v - r[0]) / (r[1] - r[0]) * (size - 1));
	}
}
