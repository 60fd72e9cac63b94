package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The base of a script function that draws a component into the view (GraphPlot): rows
 * (channels) of width by height pixels stacked into one box, with an optional background and
 * border, whose lower left corner is at the point given first, moved by scrollX and scrollY
 * pixels. The second argument gives a number for each channel (a number alone is one channel; at
 * most MAX_CHANNELS are used). At each drawing pass the component reads its modifiers
 * (readSettings), gives the channels their default colours (arrange), draws each channel in its
 * row (drawChannel, with 1 column and the number of rows) and then steps on (advance).
 */
public abstract class DrawingComponent extends Operator {

	public static final int MAX_CHANNELS = 10;

	/** The height of a row when no height is given (fixedHeight false). */
	public static final int DEFAULT_HEIGHT = 50;

	public int width = 200;

	public int height = DEFAULT_HEIGHT;

	/** Lines and texts are drawn in its line width and label font style. */
	public Coords style = new Coords();

	/** A selected component has a border one pixel wider. */
	public boolean selected;

	public boolean showBackground;

	public boolean showBorder = true;

	/** Whether height was given; if not, the rows are DEFAULT_HEIGHT high. */
	public boolean fixedHeight;

	public double scrollX, scrollY;

	public Vec backgroundColor = new Vec(1, 1, 1);

	public double backgroundAlpha = 1;

	public DrawingComponent(OperatorNode2 host) {
		super(host);
	}

	/** Gives the channels their default colours for a number of them. */
	public abstract void arrange(int nTraces);

	/** Steps on after all channels of a pass are drawn. */
	public abstract void advance();

	/** Draws a channel's sample in its row; dx columns and dy rows are drawn. */
	public abstract void drawChannel(int channel, Complex sample, int dx, int dy);

	/** Reads the call's modifiers into the settings. */
	public abstract void readSettings();

	@Override
	public Expression evaluate() {
		Expression where = evaluateArg(args[0]);
		ExpressionList samples = evaluateArg(args[1]).toVector();
		int n = Math.min(samples.size(), MAX_CHANNELS);
		if (where.getType() != 14 || !((ExpressionList) where).isVectorOnly()) {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
		for (int k = 0; k < n; k++) {
			if (samples.get(k).getType() != 2) {
				reportTypeError();
				return UndefinedValue.INSTANCE;
			}
		}
		if (!context.drawing || n == 0) {
			return UndefinedValue.INSTANCE;
		}
		readSettings();
		if (!fixedHeight) {
			height = DEFAULT_HEIGHT;
		}
		ScriptCanvas canvas = context.getRenderer();
		canvas.saveState();
		if (canvas.setOrigin(((ExpressionList) where).getVec().conjugate(), scrollX, scrollY)) {
			if (showBackground) {
				canvas.fillBox(0, 0, width, n * height, backgroundColor, backgroundAlpha);
			}
			arrange(n);
			for (int k = 0; k < n; k++) {
				drawChannel(k, (Complex) samples.get(k), 1, n);
			}
			if (showBorder) {
				canvas.setStyle(style);
				canvas.setLineSize(style.lineSize + (selected ? 1 : 0));
				canvas.drawBox(0, 0, width, n * height);
			}
			advance();
		}
		canvas.restoreState();
		return UndefinedValue.INSTANCE;
	}
}
