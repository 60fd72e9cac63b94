package app.editor;

/**
 * Wraps a cindy action into a task
 */
public class ActionWrapper extends Task {
    public final SceneCommand$1 owner;

    public ActionWrapper(SceneCommand$1 $_owner) {
        owner = $_owner;
    }

    @Override
    public void execute() {
		// Updates owner.val$a$ in the scene of owner.val$a; finish does nothing.
		owner.val$a.scene.updateElement(owner.val$a$);
    }

    @Override
    public void finish() {
    }
}
