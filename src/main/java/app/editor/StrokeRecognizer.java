package app.editor;

/**
 * Splits pen strokes into segments (StrokeInfo) for the recognisers that judge a stroke by them
 * (LineTool, InfoMenuTool, MenuButton). As a listener of a gesture's PathBuilder it keeps the
 * analysis of the stroke being drawn as the stroke's part "Segments", brought up to date with each
 * point, so the recognisers asked while the stroke is drawn share it.
 */
public class StrokeRecognizer extends ObservableRef {

	public static final String NAME = "Segments";

	private Stroke stroke;

	public String getName() {
		return NAME;
	}

	public void onPathStart(Stroke path) {
		stroke = path;
	}

	public void onPoint(PathPoint point) {
		stroke.setProperty(NAME, new StrokeInfo(stroke));
	}

	/** The stroke's analysis: the part a listener keeps of it when that is up to date, else a new one. */
	public static StrokeInfo analyze(Stroke s) {
		Object part = s.getPart(NAME);
		if (part instanceof StrokeInfo && ((StrokeInfo) part).pointCount == s.pointCount()) {
			return (StrokeInfo) part;
		}
		return new StrokeInfo(s);
	}
}
