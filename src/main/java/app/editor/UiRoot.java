package app.editor;

import java.awt.Component;
import java.awt.Frame;

/**
 * The component the program makes its offscreen images with (IconBase): the program's window,
 * made displayable if it is not yet shown.
 */
public class UiRoot {

	public static Component getComponent() {
		Frame f = DefaultWindow.getFrame();
		if (!f.isDisplayable()) {
			f.addNotify();
		}
		return f;
	}
}
