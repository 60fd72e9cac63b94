package app.editor;

import javax.swing.JComboBox;

/**
 * A drop-down choice of texts; choosing one sends an ItemEvent whose source is the box.
 */
public class ChoiceBox extends JComboBox<String> {
}
