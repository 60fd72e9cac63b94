package app.editor;

import javax.swing.AbstractAction;

/**
 * An action of the menus and toolbars, made by MenuBuilder from its spec such as
 * "actions.CustomizeToolbar(main)": its name is the spec's class, its argument what is in the
 * brackets.
 */
public abstract class CommandAction extends AbstractAction {

	protected ElementFactory kernel;

	protected String argument;

	public void init(String name, String argument, ElementFactory kernel) {
		putValue(NAME, Translations.translate(name));
		this.argument = argument;
		this.kernel = kernel;
	}
}
