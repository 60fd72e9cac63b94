package app.editor;

import java.awt.Color;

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
