/*
 * Action node that reports itself enabled in every state.
 */
package app.editor;

public class AlwaysEnabledNode extends ActionNode {
	@Override
	public boolean isEnabled() {
		return true;
	}
}
