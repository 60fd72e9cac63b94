package app.editor;

public class ResetAction extends Task {
    public final Controller$1 this$1;

    public ResetAction(Controller$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void performReset() {
        // Resets whatever Controller.resetTarget returns for this$1.this$0.
        Controller.resetTarget(this.this$1.this$0).reset();
    }
}
