package app.editor;

import de.telnetec.math.Complex;

/**
 * The base of a script function that plots a map of the plane (PointMover): the style the map is
 * drawn with (plotStyle), the expression that picks at a point where the mouse is pressed
 * (pickExpression, undefined for none) and the point a sample is moved to (result). clearPlot
 * starts a plot afresh from the call's modifiers: color, alpha, size (line width) and pick.
 */
public abstract class PlotOperator extends Operator {

	public ScriptCanvas.Style plotStyle;

	public Operator pickExpression = UndefinedValue.INSTANCE;

	public ScreenPoint result = new ScreenPoint();

	public PlotOperator(OperatorNode2 context) {
		super(context);
	}

	/**
	 * Takes the canvas's current style, then the modifiers: a colour list for color, numbers for
	 * alpha and size, and the expression given for pick, which is evaluated only when picking.
	 */
	public void clearPlot() {
		plotStyle = context.getCanvas().currentStyle();
		pickExpression = UndefinedValue.INSTANCE;
		result.set(0, 0);
		for (int i = 0; i < getModifiers().size(); i++) {
			ModifierNode m = (ModifierNode) getModifiers().get(i);
			if ("pick".equals(m.getName())) {
				pickExpression = m.args[0];
				continue;
			}
			Expression value = m.evaluate();
			if ("color".equals(m.getName()) && value.getType() == 14 && ((ExpressionList) value).isFirstVector()) {
				plotStyle.red = plotStyle.pointRed = ((Complex) ((ExpressionList) value).get(0)).re;
				plotStyle.green = plotStyle.pointGreen = ((Complex) ((ExpressionList) value).get(1)).re;
				plotStyle.blue = plotStyle.pointBlue = ((Complex) ((ExpressionList) value).get(2)).re;
			}
			if ("alpha".equals(m.getName()) && value.getType() == 2) {
				plotStyle.alpha = ((Complex) value).re;
			}
			if ("size".equals(m.getName()) && value.getType() == 2) {
				plotStyle.lineSize = ((Complex) value).re;
			}
		}
	}
}
