package app.editor;

/**
 * A window that can block the rest of the program while it is shown.
 */
public interface ModalComponent {

	public void setModal(boolean modal);

	public boolean isShowing();
}
