/*
 * Checks melodies that scripts play through the shared MidiSynth. Each test loads a kernel whose
 * Draw script calls playmelody or instrument. It then turns the MIDI sequence that was produced
 * into short strings of tick, command, channel and note. The sequence comes from the synth's
 * sequencer, or from its output file when no sound device is there. A test that changes the
 * synth's instruments puts the old array back in finally.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;

/** Music from scripts: playmelody and instrument through javax.sound.midi. */
class ScriptMusicTest {

	/**
	 * Java turns each \\\" into \", so the quotes around vel, staccato, legato, goto and channel
	 * do not end the appendScript string literal in the scene text that load builds.
	 */
	static final String MELODY = "playmelody([[\\\"vel\\\",100],[60,0.5],[\\\"staccato\\\"],[62,1],[\\\"legato\\\"],"
			+ "[[60,64,67],1],[\\\"goto\\\",4],[\\\"channel\\\",1],[72,1]], instrument->40, speed->200)";

	/** The sequence's short messages as "tick command channel data1". */
	static List<String> events(Sequence sequence) {
		// Only ShortMessages are kept, so meta events are skipped. Note-on lines (MIDI command
		// 144) also carry the velocity, so the vel setting can be checked.
		List<String> out = new ArrayList<String>();
		Track track = sequence.getTracks()[0];
		for (int i = 0; i < track.size(); i++) {
			if (track.get(i).getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) track.get(i).getMessage();
				out.add(track.get(i).getTick() + " " + m.getCommand() + " " + m.getChannel() + " " + m.getData1()
						+ (m.getCommand() == 144 ? " v" + m.getData2() : ""));
			}
		}
		return out;
	}

	static ElementFactory load(String name, String script) {
		ElementFactory kernel = ElementFactory.getKernel(name);
		// The script is wrapped as a Draw script in scene text, so reading the scene compiles it
		// and runs it as part of loading.
		new SceneReader(kernel, "kernel.newScript(\"Draw\",\"\"); kernel.appendScript(\"" + script + "\"); kernel.endScript();").read();
		return kernel;
	}

	@Test
	void aScriptPlaysAMelodyWithChordsArticulationGotoAndChannelOnAnotherInstrument() {
		ElementFactory kernel = load("melody", MELODY);
		// Traced against the expected list: the half-beat 60 lasts 12 ticks; the staccato 62 runs
		// from 12 to 22; the chord fills 36 to 60; after goto, note 72 on channel 1 runs from 96
		// to 120. Program changes to 40 and back to 0 open and close the track.
		List<String> e = events(MidiSynth.getInstance(null).sequencer.getSequence());
		// 24 ticks a beat; staccato notes end 10 ticks after their start; goto 4 is tick 96.
		assertEquals(List.of("0 192 0 40", "0 144 0 60 v100", "0 192 1 0", "12 128 0 60", "12 144 0 62 v100", "22 128 0 62",
				"36 144 0 60 v100", "36 144 0 64 v100", "36 144 0 67 v100", "60 128 0 60", "60 128 0 64",
				"60 128 0 67", "96 144 1 72 v100", "120 128 1 72", "120 192 1 0"), e);
		kernel.dispose();
	}

	@Test
	void aRepaintDoesNotPlayTheMelodyAgain() {
		ElementFactory kernel = load("repaint", "playmelody([[61,1]])");
		MidiSynth synth = MidiSynth.getInstance(null);
		Sequence played = synth.sequencer.getSequence();
		OperatorNode2 context = (OperatorNode2) kernel.getPlugin(OperatorNode2.NAME);
		// drawing is set only around this execute call, so the run counts as a repaint, and it is
		// reset so the shared context is left as found.
		context.drawing = true;
		kernel.getAssignments().execute(4);
		context.drawing = false;
		// Comparing object identity shows that the sequencer was handed no new sequence during the
		// repaint.
		assertTrue(played == synth.sequencer.getSequence());
		kernel.dispose();
	}

	@Test
	void withoutASoundDeviceTheMelodyIsWrittenToAFileAndInstrumentChangesNothing() throws Exception {
		MidiSynth synth = MidiSynth.getInstance(null);
		// assumeTrue skips the test rather than failing it when instruments are present, because
		// only the no-device path writes the file.
		assumeTrue(synth.instruments == null, "a sound device is there");
		for (int i = 0; i < 100 && synth.sequencer.isRunning(); i++) {
			Thread.sleep(50);
		}
		// The old file is deleted first, so the wait below can only end on the file this melody
		// writes.
		synth.output.delete();
		ElementFactory kernel = load("nodevice", "instrument(12); playmelody([[64,0.25]], speed->400)");
		// Polls for up to 100 × 50 ms = 5 s until the file appears; the extra 100 ms lets the
		// writing finish before the file is read.
		for (int i = 0; i < 100 && !synth.output.exists(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
		// instrument(12) leaves only the program changes to 0 at both ends. A quarter beat is 6 of
		// the 24 ticks, and with no vel entry the velocity is 64.
		assertEquals(List.of("0 192 0 0", "0 144 0 64 v64", "6 128 0 64", "6 192 0 0"), events(MidiSystem.getSequence(synth.output)));
		kernel.dispose();
	}

	@Test
	void anInstrumentOutsideTheTableIsClampedIntoIt() {
		MidiSynth synth = MidiSynth.getInstance(null);
		javax.sound.midi.Instrument[] old = synth.instruments;
		// Installing the synthesizer's full instrument list makes instrument() go through its
		// table range; finally restores the old array, which may be null.
		synth.instruments = synth.synthesizer.getAvailableInstruments();
		try {
			ElementFactory kernel = load("clamp", "instrument(-1); instrument(1000); println(1)");
			// Only 1 is printed, so neither the out-of-range number -1 nor 1000 writes an error.
			assertEquals("1\n", ((OperatorNode2) kernel.getPlugin(OperatorNode2.NAME)).getConsole().getText());
			kernel.dispose();
		} finally {
			synth.instruments = old;
		}
	}
}
