package app.editor;

import de.telnetec.math.Vec;

/**
 * Where a line's label sits (LabelPlacer): a fraction along the line's visible part (or along the
 * segment, for a segment), its distance from the line in pixels and the side it is on. line is the
 * line's own vector.
 */
public class LabelInfo {

	public final Vec line;

	public double distance = 3;

	public boolean flipped;

	private double linePosition = 0.5;

	private double segmentPosition = 0.5;

	public LabelInfo(Vec line) {
		this.line = line;
	}

	/** The stored fraction, for a segment or for an unbounded line. */
	public double getPosition(boolean segment) {
		return segment ? segmentPosition : linePosition;
	}

	public void setPosition(double fraction, boolean segment) {
		if (segment) {
			segmentPosition = fraction;
		} else {
			linePosition = fraction;
		}
	}
}
