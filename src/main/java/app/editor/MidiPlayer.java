/*
 * Turns a list expression into a MIDI sequence and plays it on the sequencer of the synth from
 * MidiSynth.getInstance. evaluate acts only while scripts execute and not while drawing. It resets
 * the per-call settings, readAttributes fills them from the call's modifiers, and applyCommand
 * pushes them onto the chosen channel. playSequence then builds a track and starts the sequencer.
 * meta starts the sequencer again when an end-of-track message arrives.
 */
package app.editor;

public class MidiPlayer extends Operator implements javax.sound.midi.MetaEventListener {
  public MidiSynth synth;

  public int duration;

  public int velocity;

  public int pressure;

  public int bend;

  public int reverb;

  public int channel;

  public int speed;

  public int instrument;

  public int currentVelocity;

  public boolean mono;

  public javax.sound.midi.Track track;

  /**
   * Standard MIDI status bytes for program change, note on and note off; playSequence writes the
   * same values as the literals 192, 144 and 128.
   */
  public final int programChangeStatus;

  public final int noteOnStatus;

  public final int noteOffStatus;

  public boolean staccato;

  /**
   * Ticks per beat for note lengths and jumps: a length of 0.5 becomes 12 ticks, while the
   * sequence itself uses 4 ticks per quarter note.
   */
  public int ticksPerBeat;

  public MidiPlayer(OperatorNode2 env) {
    super(env);
    duration = 1000;
    velocity = -1;
    pressure = -1;
    bend = -1;
    reverb = -1;
    channel = 0;
    speed = 60;
    instrument = 0;
    mono = false;
    programChangeStatus = 0xc0;
    noteOnStatus = 0x90;
    noteOffStatus = 0x80;
    staccato = false;
    ticksPerBeat = 24;
    synth = MidiSynth.getInstance(env);
    // A failure to open is only printed; playSequence tries to open the sequencer again before
    // playing.
    try {
      synth.sequencer.open();
    } catch (javax.sound.midi.MidiUnavailableException e) {
      e.printStackTrace();
    }
  }

  public void applyCommand(Expression exp) {
    // Only a list (type 14) is played, and only when the synth has channels.
    if (exp.getType() == 14 && synth.channels.length > 0) {
      ChannelState mc = synth.channels[channel];
      // Negative settings, as left by evaluate's reset, take the channel defaults; duration takes
      // its default only below −1, so the reset value −2 picks it while an explicit −1 is kept.
      mc.velocity = velocity >= 0 ? velocity : mc.defaultVelocity;
      mc.duration = duration >= -1 ? duration : mc.defaultDuration;
      mc.channel.setChannelPressure(pressure >= 0 ? pressure : mc.defaultPressure);
      mc.channel.setPitchBend(bend >= 0 ? bend : mc.defaultBend);
      mc.channel.controlChange(91, reverb >= 0 ? reverb : mc.defaultReverb);
      currentVelocity = mc.velocity;
      // instrument −1 from the reset means keep the channel's current program.
      if (instrument < 0) instrument = mc.channel.getProgram();
      playSequence((ExpressionList) exp, channel);
    }
  }

  @Override
  public Expression evaluate() {
    if (arguments[0].isUndefined()) {
      return UndefinedValue.INSTANCE;
    }
    // Playback happens when the scripts run, not on a repaint. Fields are first restored to
    // defaults so attributes absent from this call do not carry over.
    if (context.executing && !context.drawing) {
      // mono and staccato are not reset here, so they keep their values from earlier calls.
      duration = -2;
      pressure = -1;
      velocity = -1;
      bend = -1;
      reverb = -1;
      channel = 0;
      speed = 60;
      instrument = -1;
      readAttributes();
      applyCommand(evaluateArgument(arguments[0]));
    }
    return UndefinedValue.INSTANCE;
  }

  public void readAttributes() {
    for (int count = 0; count < getParameters().size(); count++) {
      ModifierNode para = (ModifierNode) getParameters().get(count);
      String name = para.getName();
      Expression value = para.arguments[0].evaluate();
      // Type 2 values are read as Complex and only the real part is used; type 1 is a
      // BooleanValue; a name whose value has another type is ignored.
      if ("duration".equals(name) && value.getType() == 2) {
        duration = ((int) (((de.telnetec.math.Complex) value).re));
      }
      if ("bend".equals(name) && value.getType() == 2) {
        // Bend maps values onto the 14-bit range around centre 8192 at 4096 per unit: 1 gives
        // 12288, and 2.5 gives 18432, which is clamped to 16383.
        bend = ((int) (4096.0 * ((de.telnetec.math.Complex) value).re)) + 8192;
        if (bend < 0) bend = 0;
        if (bend > 16383) bend = 16383;
      }
      if ("reverb".equals(name) && value.getType() == 2) {
        // Reverb, pressure and velocity scale 0..1 onto 0..127 and clamp; 0.5 gives 63.
        reverb = ((int) (127.0 * ((de.telnetec.math.Complex) value).re));
        if (reverb < 0) reverb = 0;
        if (reverb > 127) reverb = 127;
      }
      if ("pressure".equals(name) && value.getType() == 2) {
        pressure = ((int) (127.0 * ((de.telnetec.math.Complex) value).re));
        if (pressure < 0) pressure = 0;
        if (pressure > 127) pressure = 127;
      }
      if ("velocity".equals(name) && value.getType() == 2) {
        velocity = ((int) (127.0 * ((de.telnetec.math.Complex) value).re));
        if (velocity < 0) velocity = 0;
        if (velocity > 127) velocity = 127;
      }
      if ("channel".equals(name) && value.getType() == 2) {
        channel = ((int) (((de.telnetec.math.Complex) value).re));
        if (channel < 0) channel = 0;
        if (channel > 15) channel = 15;
      }
      if ("speed".equals(name) && value.getType() == 2) {
        speed = ((int) (((de.telnetec.math.Complex) value).re));
        if (speed < 0) speed = 1;
      }
      if ("instrument".equals(name) && value.getType() == 2) {
        instrument = ((int) (((de.telnetec.math.Complex) value).re));
      }
      if ("mono".equals(name) && value.getType() == 1) {
        mono = ((BooleanValue) value).value;
      }
    }
  }

  @Override
  public void meta(javax.sound.midi.MetaMessage message) {
    // Type 47 is the MIDI end-of-track meta event; starting again here replays the loaded sequence
    // at the current speed.
    if (message.getType() == 47) {
      if (synth.sequencer != null && synth.sequencer.isOpen()) {
        synth.sequencer.start();
        synth.sequencer.setTempoInBPM(speed * ticksPerBeat);
      }
    }
  }

  /**
   * Adds one event to track at tick; the second data byte is always currentVelocity, even for
   * program changes, and an invalid message is printed and skipped.
   */
  private void addShortMessage(int type, int channel, int value, long tick) {
    javax.sound.midi.ShortMessage m = new javax.sound.midi.ShortMessage();
    try {
      m.setMessage(type, channel, value, currentVelocity);
      javax.sound.midi.MidiEvent e = new javax.sound.midi.MidiEvent(m, tick);
      track.add(e);
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }

  private void playSequence(ExpressionList exp, int channel) {
    int ticks = 0;
    int note = 0;
    int durationTicks = 0;
    javax.sound.midi.Sequence sequence = null;
    try {
      sequence = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.PPQ, 4);
    } catch (Exception e) {
      e.printStackTrace();
    }
    track = sequence.createTrack();
    // A program change at tick 0 selects instrument on the channel before any note.
    addShortMessage(192, channel, instrument, ticks);
    for (int count = 0; count < exp.size(); count++) {
      Expression element = (Expression) exp.get(count);
      if (element != null && element.getType() == 14) {
        ExpressionList tuple = (ExpressionList) element;
        // A single string switches staccato or legato; the flag is a field, so it stays set for
        // later items and later calls.
        if (tuple.size() == 1) {
          Expression e = (Expression) tuple.get(0);
          if (e != null && e.getType() == 13) {
            String s = ((StringValue) e).getText();
            s = s.toLowerCase();
            if (s.equals("staccato") || s.equals("st")) {
              staccato = true;
            }
            if (s.equals("legato") || s.equals("le")) {
              staccato = false;
            }
          }
        }
        if (tuple.size() == 2) {
          Expression e = (Expression) tuple.get(0);
          Expression f = (Expression) tuple.get(1);
          // A pair of numbers is (note, length in beats): (60, 0.5) at tick 0 adds note on at 0
          // and note off at 12, and moves the cursor to 12. Staccato, or a length of 0, ends the
          // note 10 ticks after it starts. A note outside 0..127 adds no events but still moves
          // the cursor.
          if ((e != null && e.getType() == 2) && (f != null && f.getType() == 2)) {
            note = ((int) (((de.telnetec.math.Complex) e).re));
            durationTicks = ((int) (((de.telnetec.math.Complex) f).re * ticksPerBeat));
            if (note >= 0 && note <= 127) {
              addShortMessage(144, channel, note, ticks);
              if (!staccato) {
                if (durationTicks != 0) addShortMessage(128, channel, note, ticks + durationTicks); else addShortMessage(128, channel, note, ticks + 10);
              } else addShortMessage(128, channel, note, ticks + 10);
            }
            ticks += durationTicks;
          }
          // A list with a length plays each number in it as a chord on the same tick, without the
          // staccato check, and the cursor moves once.
          if ((e != null && e.getType() == 14) && (f != null && f.getType() == 2)) {
            ExpressionList chord = (ExpressionList) e;
            durationTicks = ((int) (((de.telnetec.math.Complex) f).re * ticksPerBeat));
            for (int count2 = 0; count2 < chord.size(); count2++) {
              Expression element2 = (Expression) chord.get(count2);
              if (element2 != null && element2.getType() == 2) {
                note = ((int) (((de.telnetec.math.Complex) element2).re));
                if (note >= 0 && note <= 127) {
                  addShortMessage(144, channel, note, ticks);
                  if (durationTicks != 0) addShortMessage(128, channel, note, ticks + durationTicks); else addShortMessage(128, channel, note, ticks + 10);
                }
              }
            }
            ticks += durationTicks;
          }
          // A string with a number is a command: velocity sets the value used by later events,
          // goto moves the cursor to an absolute beat, gorel moves it by beats, and channel
          // switches channel and adds its current program at tick 0.
          if ((e != null && e.getType() == 13) && (f != null && f.getType() == 2)) {
            String s = ((StringValue) e).getText();
            s = s.toLowerCase();
            double v = ((de.telnetec.math.Complex) f).re;
            if (s.equals("velocity") || s.equals("vel")) {
              currentVelocity = ((int) v);
              if (currentVelocity < 0) currentVelocity = 0;
              if (currentVelocity > 127) currentVelocity = 127;
            }
            if (s.equals("goto") || s.equals("gt")) {
              ticks = ((int) (v * ticksPerBeat));
            }
            if (s.equals("gorel") || s.equals("gr")) {
              ticks += ((int) (v * ticksPerBeat));
            }
            if (s.equals("channel") || s.equals("ch")) {
              channel = ((int) v);
              if (channel < 0) channel = 0;
              if (channel > 15) channel = 15;
              instrument = synth.channels[channel].channel.getProgram();
              addShortMessage(192, channel, instrument, 0);
            }
          }
        }
      }
    }
    // A last program change at the cursor puts an event at the final position, so the track
    // reaches at least that tick.
    addShortMessage(192, channel, instrument, ticks);
    try {
      if (!synth.sequencer.isOpen()) synth.sequencer.open();
      synth.sequencer.setSequence(sequence);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!synth.sequencer.isOpen()) return;
    synth.sequencer.start();
    // Tempo is speed times ticksPerBeat: the default speed 60 gives 1440.
    synth.sequencer.setTempoInBPM(speed * ticksPerBeat);
  }
}
