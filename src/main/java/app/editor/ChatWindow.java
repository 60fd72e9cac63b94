package app.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the newest message and the one before it. Each is coloured green if own, red otherwise.
 */
public class ChatWindow {

    public TextInput currentMessage;

    public TextInput lastMessage;

    public TextInput dummy;

    public boolean isOwnLast;

    public boolean isOwnCurrent;

    public Color foreignFontColor = Color.red;

    public Color ownFontColor = Color.green.darker();

    private ChatWindow() {
        currentMessage = TextRowFactory.create(50);
        lastMessage = TextRowFactory.create(50);
        // Unlike the other two rows, dummy is left editable.
        dummy = TextRowFactory.create(50);
        currentMessage.setEditable(false);
        lastMessage.setEditable(false);

    }

    public static SingletonHolder chatTag = SingletonHolder.getInstance("Chat");

    /** The dialog the rows are shown in, once opened. */
    private DialogWindow dialog;

    /**
     * The chat window of the kernel (its hoverState), made on first use. A message typed into
     * its input row (dummy) is sent with Enter: it shows as own here and as another's in the
     * chat windows of the program's other kernels.
     */
    public static ChatWindow of(final ElementFactory kernel) {
        if (kernel.hoverState == null) {
            final ChatWindow chat = new ChatWindow();
            chat.dummy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String text = chat.dummy.getText();
                    if (text.length() == 0) {
                        return;
                    }
                    chat.dummy.setText("");
                    chat.appendMessage(text, true);
                    for (Object other : ElementFactory.kernels.values()) {
                        if (other != kernel && ((ElementFactory) other).hoverState != null) {
                            ((ElementFactory) other).hoverState.appendMessage(text, false);
                        }
                    }
                }
            });
            kernel.hoverState = chat;
        }
        return kernel.hoverState;
    }

    /**
     * Shows the kernel's chat window in the dialog "Chat": the message before last, the last
     * message and the input row, one under the other.
     */
    public static ChatWindow open(ElementFactory kernel) {
        ChatWindow chat = of(kernel);
        if (chat.dialog == null) {
            chat.dialog = DialogFactory.create(DefaultWindow.getFrame(), "Chat");
            PackableContainer rows = new PackableContainer();
            rows.addChild(chat.lastMessage);
            rows.addChild(chat.currentMessage);
            rows.addChild(chat.dummy);
            chat.dialog.addComponent("Mn", rows);
            ((PersistentDialog) chat.dialog).restoreBounds();
            WindowRegistry.register(chat.dialog);
        }
        chat.dialog.setVisible(true);
        chat.dialog.toFront();
        return chat;
    }

    public void appendMessage(String text, boolean own) {
        // The current row must move into the last row, with its former ownership colour, before
        // being overwritten.
        isOwnLast = isOwnCurrent;
        if (isOwnLast) {
            lastMessage.setForeground(ownFontColor);
        } else {
            lastMessage.setForeground(foreignFontColor);
        }

        lastMessage.setText(currentMessage.getText());
        isOwnCurrent = own;

        if (isOwnCurrent) {
            currentMessage.setForeground(ownFontColor);
        } else {
            currentMessage.setForeground(foreignFontColor);
        }

        currentMessage.setText(text);
    }

}
