package app.editor;

/**
 * A capture event that ends the sound started by a SoundCommandRecord.
 */
public class SoundStopRecord extends TimelineEntry {

	public SoundStopRecord(ElementFactory parent) {
		super(parent);
		type = "soundstop";
	}

	public String toString() {
		return "type=soundstop;when=" + when;
	}
}
