package app.editor;

import java.awt.Dimension;
import javax.swing.JProgressBar;

/**
 * The bar of a ProgressDialog: with a target above 0 it shows the value as a part of the target;
 * with a target of 0 or less the progress is unknown and the bar only shows that work goes on.
 */
public class ProgressPanel extends JProgressBar implements Container {

	/** The bar counts in thousandths of the target. */
	private static final int STEPS = 1000;

	private double target;

	public ProgressPanel() {
		super(0, STEPS);
		setStringPainted(true);
		setPreferredSize(new Dimension(300, 20));
	}

	public void setTarget(double target) {
		this.target = target;
		setIndeterminate(target <= 0);
		setStringPainted(target > 0);
	}

	public void setValue(double value) {
		if (target > 0) {
			setValue((int) Math.round(Math.max(0, Math.min(1, value / target)) * STEPS));
		}
	}
}
