package app.editor;

import java.net.URL;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.Clip;

/**
 * Plays the sound files of a capture replay, named relative to the document's base. Without an
 * audio device the replay goes on silently.
 */
public class SoundPlayer {

	private static final SingletonHolder logger = SingletonHolder.getInstance("de.telnetec.comm.SoundPlayer");

	private static URL base;

	public static void setBase(URL url) {
		base = url;
	}

	public static void play(String fileName) {
		try {
			Clip clip = AudioSystem.getClip();
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new URL(base, fileName))) {
				clip.open(in);
			}
			clip.addLineListener(e -> {
				if (e.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.start();
		} catch (Exception | LinkageError ex) {
			logger.warn("cannot play " + fileName + ": " + ex);
		}
	}
}
