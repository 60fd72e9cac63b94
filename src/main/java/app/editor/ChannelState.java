package app.editor;

import javax.sound.midi.MidiChannel;

/**
 * One MIDI channel of the shared synthesizer (MidiSynth) with the note settings the music
 * functions keep for it: the velocity and duration in force and the defaults a call falls back to
 * when it gives none.
 */
public class ChannelState {

	public final MidiChannel channel;

	public int velocity;

	/** -1 is a setting of its own, so only -2 and below fall back to the default. */
	public int duration;

	public final int defaultVelocity = 64;

	public final int defaultDuration = 1000;

	public final int defaultPressure = 0;

	/** The centre of the 14-bit bend range: no bend. */
	public final int defaultBend = 8192;

	/** The reverb depth (controller 91) a General MIDI synthesizer starts with. */
	public final int defaultReverb = 40;

	public ChannelState(MidiChannel channel) {
		this.channel = channel;
		velocity = defaultVelocity;
		duration = defaultDuration;
	}
}
