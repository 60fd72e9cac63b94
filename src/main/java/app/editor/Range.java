/*
 * Bounds that a GraphPlot normalizes samples into, tied to that plot.
 */
package app.editor;

public class Range {
	public double min, max;
	public final GraphPlot owner ;
	Range(GraphPlot plot) {
		owner = plot;
	}
}
