/*
 * Wraps a modal progress dialog. Title, message, target and value can be set before show2 and are
 * kept in fields that show2 copies into the dialog. Later setter calls go straight to the live
 * components. show2 displays the dialog on its own thread, and close waits until the dialog is
 * visible and then hides it.
 */
package app.editor;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;

public class ProgressDialog {

    private static final SingletonHolder log = SingletonHolder.getInstance("cinderella.toolkit.progress");

    private DialogWindow dialog = null;
    private MessagePanel messagePanel = null;
    private double target = 0;
    private double value = 0;
    private String title = "Progress";
    private String message = null;
    private ProgressPanel progressBar = null;
    private Frame owner = DefaultWindow.getFrame();

    /**
     * A target of zero or less means unknown. While the dialog is shown, switching between known
     * and unknown throws; the same kind of value may still change.
     */
    public void setTarget(double target) {
        if (dialog != null) {
            if (target <= 0 && this.target > 0) {
                throw new IllegalComponentStateException("cannot change target from known to unknown");
            } else if (target > 0 && this.target <= 0) {
                throw new IllegalComponentStateException("cannot change target from unknown to known");
            }
        }
        this.target = target;
        if (progressBar != null) {
            progressBar.setTarget(target);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null)
            dialog.setTitle(Translations.translate(this.title));
    }

    /**
     * The panel exists only if a message was set before show2. A message set later, when no panel
     * was made, is stored but not displayed.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messagePanel != null && dialog != null) {
            messagePanel.setMessage(Translations.translate(this.message));
            messagePanel.invalidate();
            dialog.validate();
        }

    }

    public void setValue(double value) {
        this.value = value;
        if (progressBar != null) {
            progressBar.setValue(value);
        }
    }

    /**
     * The panel is kept in progressBar so that later setTarget and setValue calls reach it.
     */
    public void show2() {
        dialog = DialogFactory.create(owner, null);
        dialog.setModal(true);
        dialog.setTitle(Translations.translate(title));
        dialog.setLayoutManager(new EasyLayout());
        if (message != null) {
            messagePanel = new MessagePanel(message);
            dialog.addComponent("cn", messagePanel);
        }
        ProgressPanel progress = progressBar = new ProgressPanel();
        progress.setTarget(target);
        progress.setValue(value);
        dialog.addComponent("cn", progress);
        dialog.pack();
        WindowRegistry.register(dialog);
        // the modal dialog blocks, so it is shown from its own thread
        new Thread() {
            public void run() {
                log.debug("Show dialog");
                dialog.show();
                log.debug("back from isInPorts");
            }
        }.start();
    }

    /**
     * Throws if show2 was never called. Because the dialog is shown on another thread, close polls
     * every 10 ms until it is showing, ignoring interrupts. It then hides the dialog and clears
     * the field, which allows the target to switch between known and unknown again.
     */
    public void close() {
        if (dialog == null)
            throw new IllegalComponentStateException("cannot close dialog if it is not shown");
        while (!dialog.isShowing()) {
            log.debug("waiting");
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ee) {
            }
        }
        dialog.setVisible(false);
        dialog = null;
    }

    public void setOwner(Frame f) { owner = f; }
}
