package app.editor;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.Instrument;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

/**
 * The sound of the scripts' music functions (MidiPlayer, MidiNoteCommand), shared by all scripts:
 * the sequencer that plays melodies, the synthesizer it plays on, the synthesizer's instruments
 * and its sixteen channels. Without a sound device the synthesizer cannot be opened: instruments
 * stays null, nothing sounds, and each melody the sequencer has played to its end is written as a
 * MIDI file (setting midi.file, in the settings folder) to show what was played.
 */
public class MidiSynth {

	private static final SingletonHolder log = SingletonHolder.getInstance("MidiSynth");

	private static MidiSynth instance;

	public Sequencer sequencer;

	public Synthesizer synthesizer;

	/** The instruments of the synthesizer's sound bank; null without a sound device. */
	public Instrument[] instruments;

	public ChannelState[] channels;

	/** Where the melodies go without a sound device; null with one. */
	public File output;

	private MidiSynth() {
		try {
			sequencer = MidiSystem.getSequencer(false);
		} catch (MidiUnavailableException e) {
			log.error("no MIDI sequencer", e);
		}
		try {
			synthesizer = MidiSystem.getSynthesizer();
			synthesizer.open();
			instruments = synthesizer.getAvailableInstruments();
			if (sequencer != null) {
				sequencer.getTransmitter().setReceiver(synthesizer.getReceiver());
			}
		} catch (MidiUnavailableException e) {
			output = new File(Settings.userFile().getParentFile(), Settings.get("midi.file", "melody.mid"));
			log.warn("no sound device (" + e.getMessage() + "): melodies are written to " + output);
			if (sequencer != null) {
				sequencer.addMetaEventListener(new MetaEventListener() {
					public void meta(MetaMessage message) {
						// 47 is the end of track: the melody has been played.
						if (message.getType() == 47) {
							write(sequencer.getSequence());
						}
					}
				});
			}
		}
		// A synthesizer that could not be opened still has its channels; they do nothing.
		// Without any synthesizer there are no channels.
		MidiChannel[] midiChannels = synthesizer != null ? synthesizer.getChannels() : new MidiChannel[0];
		channels = new ChannelState[midiChannels.length];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new ChannelState(midiChannels[i]);
		}
	}

	/** The one synthesizer of all scripts, made on first use. */
	public static synchronized MidiSynth getInstance(OperatorNode2 context) {
		if (instance == null) {
			instance = new MidiSynth();
		}
		return instance;
	}

	private void write(Sequence sequence) {
		try {
			output.getParentFile().mkdirs();
			MidiSystem.write(sequence, 0, output);
		} catch (IOException e) {
			log.warn("could not write " + output, e);
		}
	}
}
