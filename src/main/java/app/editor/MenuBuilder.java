package app.editor;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Makes a kernel's tools and actions from their specs, "package.Class(argument)", a class under
 * de.telnetec: modes.* are Tools, actions.* CommandActions. A tool set is a ';'-separated list of
 * specs; "|" in it is a separator (a null entry).
 */
public class MenuBuilder {

	private final ElementFactory kernel;

	private final HashMap actions = new HashMap();

	public MenuBuilder(ElementFactory kernel) {
		this.kernel = kernel;
	}

	private static String className(String spec) {
		int b = spec.indexOf('(');
		return b < 0 ? spec.trim() : spec.substring(0, b).trim();
	}

	/** The argument of a spec, between its brackets ("MenuButton" of "modes.StrokeTool(MenuButton)"); null without brackets. */
	public static String argument(String spec) {
		int b = spec.indexOf('('), e = spec.lastIndexOf(')');
		return b < 0 || e < b ? null : spec.substring(b + 1, e);
	}

	/** A new tool for the spec, or null when no such tool exists. */
	public Tool createTool(String spec, Object unused) {
		Object o = ElementFactory.createInstance(className(spec), "de.telnetec.");
		if (!(o instanceof Tool)) {
			return null;
		}
		((Tool) o).init(spec, kernel);
		return (Tool) o;
	}

	/** The given current tool when it has the spec (a drag keeps its tool), else a new tool for the spec. */
	public Tool findTool(String spec, Tool current) {
		if (current != null && current.getName().equals(spec)) {
			return current;
		}
		return createTool(spec, null);
	}

	/** The kernel's action for the spec, made on first use, or null when no such action exists. */
	public CommandAction getAction(String spec) {
		CommandAction a = (CommandAction) actions.get(spec);
		if (a == null) {
			Object o = ElementFactory.createInstance(className(spec), "de.telnetec.");
			if (o instanceof CommandAction) {
				a = (CommandAction) o;
				a.init(className(spec), argument(spec), kernel);
				actions.put(spec, a);
			}
		}
		return a;
	}

	/**
	 * The entries of a tool set. A spec that names neither a tool nor an action is left out, and
	 * so is a disabled action unless allowInactive is set.
	 */
	public MenuEntry[] createItems(String toolSet, boolean allowInactive) {
		Vector items = new Vector();
		StringTokenizer st = new StringTokenizer(toolSet == null ? "" : toolSet, ";");
		while (st.hasMoreTokens()) {
			String spec = st.nextToken().trim();
			if (spec.equals("|")) {
				items.add(null);
			} else if (spec.startsWith("modes.")) {
				Tool t = createTool(spec, null);
				if (t != null) {
					items.add(new MenuEntry(spec, null, t, kernel));
				}
			} else if (spec.length() > 0) {
				CommandAction a = getAction(spec);
				if (a != null && (allowInactive || a.isEnabled())) {
					items.add(new MenuEntry(spec, null, a));
				}
			}
		}
		return (MenuEntry[]) items.toArray(new MenuEntry[items.size()]);
	}
}
