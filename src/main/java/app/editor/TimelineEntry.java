package app.editor;

/**
 * One event of a recorded capture (CaptureReplayer): its type, the wall time it was recorded at
 * (when), the pause before it and its time from the capture's start.
 */
public class TimelineEntry {

	protected ElementFactory parent;

	public String type;

	public long when;

	public long delay;

	public long timestamp;

	public TimelineEntry(ElementFactory parent) {
		this.parent = parent;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** The tool spec the event is replayed with; an event without a mode has none. */
	public String getMode() {
		return null;
	}
}
