package app.editor;

import java.awt.event.KeyEvent;

/**
 * An interaction mode of the views (Move, Point, Line ...), made by MenuBuilder from its spec such
 * as "modes.Move()". The spec is its name in menus and toolbars.
 */
public abstract class Tool {

	protected String name;

	protected ElementFactory kernel;

	/** The kernel once more, under the name the modes (DefineReflection) use for it. */
	protected ElementFactory controller;

	public String getName() {
		return name;
	}

	public void init(String spec, ElementFactory kernel) {
		this.name = spec;
		this.kernel = kernel;
		this.controller = kernel;
	}

	/** The tool becomes the kernel's mode (ElementFactory.adoptTool); a tool without preparations has none to make. */
	public void activate() {
	}

	/** The kernel's view changed (scrolled, zoomed); a tool that keeps no screen places ignores it. */
	public void onViewChanged(ElementFactory kernel) {
	}

	/** The key of the tool's texts (its status messages are the key plus a suffix): its class name. */
	public String getModeKey() {
		return getClass().getSimpleName();
	}

	/** A key pressed in a view, handed over on the job thread (KeyAction); a tool without keys ignores it. */
	public void handleKey(KeyEvent event) {
	}
}
