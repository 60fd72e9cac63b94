package app.editor;

import javax.swing.Icon;

/**
 * One entry of a tool set: a mode (a Tool that becomes the document's mode) or an action (a
 * CommandAction that runs), with the name it is known by and an optional icon. createItem makes
 * the toolbar button for it.
 */
public class MenuEntry {

	final String name;
	final Icon icon;
	final Tool tool;
	final ElementFactory factory;
	final CommandAction action;

	/**
	 * A mode entry: its button makes tool the mode of factory. icon may be null.
	 */
	public MenuEntry(String name, Icon icon, Tool tool, ElementFactory factory) {
		this.name = name;
		this.icon = icon;
		this.tool = tool;
		this.factory = factory;
		this.action = null;
	}

	/**
	 * An action entry: its button runs action. icon may be null.
	 */
	public MenuEntry(String name, Icon icon, CommandAction action) {
		this.name = name;
		this.icon = icon;
		this.tool = null;
		this.factory = null;
		this.action = action;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new button for this entry; each toolbar gets its own.
	 */
	public ToolItem createItem() {
		return new ToolItem(this);
	}
}
