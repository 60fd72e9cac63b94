package app.editor;

/**
 * An action of the program's menus and toolbars that can be switched off; isEnabled tells
 * whether it may be used now.
 */
public class ActionNode {

	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
