/*
 * A font selector whose action listener forwards each selection to the registered FontListeners.
 */
package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class FontChooser extends FontSelector {

    public FontChooser() {
        super(false);
    }

    @Override
    public ActionListener createActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ignored while the chooser is being updated, so that a programmatic change is not
                // passed on to listeners.
                if (isUpdating(FontChooser.this))
                    return;

                FontSpec ktfp = getCurrentFont(FontChooser.this);
                // When the OTHER entry is chosen, listeners first receive a SansSerif spec, and
                // the font dialog is opened later through the refresher.
                if (getSelectedItem().equals(Fonts.OTHER)) {
                    ktfp = new FixedFontSpec(Fonts.get("SansSerif"));
                    ElementFactory.refresher.submit(new FontDialogOpener(FontChooser.this));
                }
                // Every listener is called with the chosen spec, false and null.
                for (int i = 0; i < getListeners(FontChooser.this)
                        .size(); i++) {
                    ((FontListener) getListenerCopy(
                            FontChooser.this).elementAt(i)).fontChanged(
                            ktfp, false, null);
                }
            }
        };
    }

    public static boolean isUpdating(FontChooser fontChoice) {
        return fontChoice.updating;
    }

    public static FontSpec getCurrentFont(FontChooser fontChoice) {
        return fontChoice.currentFont;
    }

    public static Vector getListeners(FontChooser fontChoice) {
        return fontChoice.listeners;
    }

    public static Vector getListenerCopy(FontChooser fontChoice) {
        return fontChoice.listeners;
    }
}
