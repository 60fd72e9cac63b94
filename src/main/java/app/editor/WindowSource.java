package app.editor;

import java.awt.Window;

/**
 * An event source that is not a component but still belongs to a window; GuiUtils.windowOf asks
 * it for that window.
 */
public interface WindowSource {

	Window getWindow();
}
