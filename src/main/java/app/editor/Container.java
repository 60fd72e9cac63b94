package app.editor;

import java.awt.Dimension;

/**
 * A piece of user interface that panels and dialogs hold: implemented by AWT components
 * (separators, controls, tool buttons), which a holder adds as Component.
 */
public interface Container {

	/**
	 * The size the component would like to have.
	 */
	Dimension getPreferredSize();
}
