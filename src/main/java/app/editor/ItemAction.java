package app.editor;

/**
 * What a pie-menu item (QuikItem) does when it is chosen.
 */
public interface ItemAction {

	public void perform(QuikItem item);
}
