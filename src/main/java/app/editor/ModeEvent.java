package app.editor;

/**
 * What MoveModeController.bind attaches the animation control to: the state signal it follows
 * and sets (0 play, 1 pause, 2 stop) and the speed model its slider edits.
 */
public class ModeEvent {

	public final IntModel signal;

	public final Model model;

	public ModeEvent(IntModel signal, Model model) {
		this.signal = signal;
		this.model = model;
	}
}
