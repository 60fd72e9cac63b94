/*
 * Script command that sets up a MIDI channel and selects a program. While the script executes,
 * readParameters takes channel, duration, bend, reverb, pressure and velocity from the named
 * modifiers. evaluate then applies them to the chosen channel and changes its program to the
 * argument's real part.
 */
package app.editor;

import de.telnetec.math.Complex;

import javax.sound.midi.MidiChannel;

public class MidiNoteCommand extends Operator {
	
	public MidiSynth instrument;

	/**
	 * Index into instrument.channels; it keeps its last value between evaluations, as do the
	 * fields below.
	 */
	private int channel = 0;
	/**
	 * Values below the accepted range mean unset, so the channel's own value or default is kept;
	 * duration uses -2 because -1 is accepted, the others use -1.
	 */
	public int duration = -2;
	public int velocity = -1;
	public int pressure = -1;
	public int bend = -1;
	public int reverb = -1;
	
	public MidiNoteCommand(OperatorNode2 ctx) {
		super(ctx);
		instrument = MidiSynth.getInstance(ctx);
	}

	@Override
	public Expression evaluate() {
		if (arguments[0].isUndefined())
			return UndefinedValue.INSTANCE;
		if (context.executing){
			readParameters();
			Expression value = evaluateArgument(arguments[0]);
			if (value.getType() == 2 && instrument.channels.length > 0) {
				// The real part is cast to int, so it is truncated toward zero; 3.7 gives program
				// 3.
				int prog = (int) ((Complex) value).re;
				if (instrument.instruments != null) {
					// The program is clamped into the instrument table.
					if (prog < 0) prog = 0;
					if (prog > instrument.instruments.length - 1) prog = instrument.instruments.length - 1;
					instrument.synthesizer.loadInstrument(instrument.instruments[prog]);	
				}

				var note = instrument.channels[channel];
				note.velocity = velocity >= 0 ? velocity : note.velocity;
				note.duration = duration >= -1 ? duration : note.duration;
				note.channel.setChannelPressure(pressure >= 0 ? pressure : note.defaultPressure);
				note.channel.setPitchBend(bend >= 0 ? bend : note.defaultBend);
				MidiChannel midiChannel = note.channel;
				// MIDI controller 91 sets the reverb depth
				midiChannel.controlChange(91, reverb >= 0 ? reverb : note.defaultReverb);
				instrument.channels[channel].channel.programChange(prog);
			}
		}
		return UndefinedValue.INSTANCE;
	}

	public void readParameters() {
		for (int i = 0; i < getModifiers().size(); i++) {
			ModifierNode modifier = (ModifierNode) getModifiers().get(i);
			String name = modifier.getKey();
			Expression value = modifier.arguments[0].evaluate();

			if ("channel".equals(name) && value.getType() == 2) {
				channel = (int) ((Complex) value).re;
				if (channel < 0)
					channel = 0;
				if (channel > instrument.channels.length - 1)
					channel = instrument.channels.length - 1;
			}

			if ("duration".equals(name) && value.getType() == 2) {
				duration = (int) ((Complex) value).re;
			}

			if ("bend".equals(name) && value.getType() == 2) {
				// Maps the real part onto the 14-bit bend range around 8192: 0.5 gives
				// 0.5*4096+8192 = 10240, and -3 gives -4096, clamped to 0.
				bend = (int) (((Complex) value).re * 4096) + 8192;
				if (bend < 0)
					bend = 0;
				if (bend > 16383)
					bend = 16383;
			}

			if ("reverb".equals(name) && value.getType() == 2) {
				// Scales 0 to 1 onto 0 to 127, truncating, so 0.5 gives 63; out-of-range results
				// are clamped. Pressure and velocity below do the same.
				reverb = (int) (((Complex) value).re * 127);
				if (reverb < 0)
					reverb = 0;
				if (reverb > 127)
					reverb = 127;
			}

			if ("pressure".equals(name) && value.getType() == 2) {
				pressure = (int) (((Complex) value).re * 127);
				if (pressure < 0)
					pressure = 0;
				if (pressure > 127)
					pressure = 127;
			}

			if ("velocity".equals(name) && value.getType() == 2) {
				velocity = (int) (((Complex) value).re * 127);
				if (velocity < 0)
					velocity = 0;
				if (velocity > 127)
					velocity = 127;
			}
		}

	}

}
