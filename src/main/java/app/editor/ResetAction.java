package app.editor;

public class ResetAction extends Task {
    public final ElementFactory target;

    public ResetAction(ElementFactory target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // Resets the target kernel: its construction, views and undo history are emptied.
        target.reset();
    }
}
