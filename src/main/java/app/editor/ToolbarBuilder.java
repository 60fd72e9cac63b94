/*
 * Builds tool panels from semicolon-separated descriptions and writes those descriptions back out
 * as script. buildToolbar resolves a toolbar id to such a string and walks its tokens. Separators
 * and the magic tokens are handled on the spot, and the other tokens become menu entries through
 * addToolbarItems. writeToolbarScript renumbers user and loaded toolsets as loaded.N and emits one
 * load call for each of them before the final meta-toolbar call. saveLoadedToolbar stores the file
 * and display name under toolbar.loaded.N.<kernelId> keys, which toolsetName and
 * writeToolbarScript read back.
 */
package app.editor;

import java.io.PrintWriter;
import java.util.StringTokenizer;

public class ToolbarBuilder
{
	private static String defaultToolbar;
	private static final SingletonHolder LOG = SingletonHolder.getInstance("de.telnetec.controls.ToolbarFactory");

	/**
	 * The reserved magic token names that buildToolbar treats as separators or special groups.
	 */
	public static final String[] magicActions =
	    new String[] {
	        "magic.hsep",
	        "magic.vsep",
	        "magic.port",
	        "magic.disp",
	        "magic.graphalgorithm"
	    };

	static {
		defaultToolbar =
		    Settings.getString(
		        "cinderella.default.toolbar",
		        "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp");

		// A setting of only whitespace is treated like a missing one and gets the same built-in
		// layout.
		if (defaultToolbar.trim().equals(""))
			defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
	}

	public static ToolPanel buildToolbar(String metatb, ApplicationWindowState win)
	{
		ElementFactory factory = win.getHost();
		String val = factory.getToolbarId(metatb);
		String repVal = Settings.resolve(val);

		// StringTokenizer skips empty tokens, so ";;" adds nothing.
		StringTokenizer tok = new StringTokenizer(repVal, ";");

		// A single customize action named after metatb is shared by the panel and by every item on
		// it.
		CommandAction action = factory.menus.getAction("actions.CustomizeToolbar(" + metatb + ")");
		CommandAction customizeAction[] = new CommandAction[] { action };

		ToolPanel metaToolbar = ToolPanelFactory.create(metatb, customizeAction);

		LOG.debug("constructing metatb " + metatb + "; value=" + val);

		while (tok.hasMoreTokens())
		{
			String item = tok.nextToken();

			if (item.equals("magic.hsep"))
			{
				metaToolbar.addHorizontalSeparator();
			}
			else if (item.equals("magic.vsep"))
			{
				metaToolbar.addVerticalSeparator();
			}
			else if (item.startsWith("magic"))
			{
				if (item.equals("magic.port"))
				{
					win.getKernel().addPorts(metaToolbar, customizeAction, factory);
				}
				else if (item.equals("magic.graphalgorithm"))
				{
					// When there is no algorithm, the panel offers the entry that creates one
					// instead.
					GraphAlgorithm algo = factory.getAlgorithm();
					if (algo != null)
						ToolbarBuilder.addToolbarItems(metaToolbar, algo.getCommand(), customizeAction, factory);
					else
						ToolbarBuilder.addToolbarItems(
						    metaToolbar,
						    "actions.CreateGraphAlgorithm()",
						    customizeAction,
						    factory);
				}
				else if (item.equals("magic.transformations"))
				{
					// the buttons of the construction's transformations, bases and generators
					metaToolbar.addContainer(new TransformationBar(factory));
				}
				else if (item.equals("magic.disp"))
				{
					// Besides customize, dispatcher items also get per-tool delete and copy
					// actions, which appendActions builds.
					ToolbarBuilder.addToolbarItems(
					    metaToolbar,
					    factory.getDispatcherName(),
					    customizeAction,
					    new String[] { "actions.DeleteToolFromToolbar", "actions.CopyTool" },
					    factory);
				}
			}
			else if (item.startsWith("loaded"))
			{
				// Loaded toolsets are looked up per kernel: token loaded.0 with kernelId k
				// resolves "loaded.0.k".
				String addVal = Settings.resolve(item + "." + factory.kernelId);
				LOG.debug("adding loaded " + item + " val = " + addVal);
				addToolbarItems(metaToolbar, addVal, customizeAction, factory);
			}
			else
			{
				addToolbarItems(metaToolbar, Settings.lookup(item), customizeAction, factory);
			}
		}

		return metaToolbar;
	}

	public static void addToolbarItems(
	    ToolPanel panel,
	    String prefix,
	    CommandAction customizeAction[],
	    ElementFactory factory)
	{
		addToolbarItems(panel, prefix, customizeAction, null, factory);
	}

	public static void addToolbarItems(
	    ToolPanel panel,
	    String prefix,
	    CommandAction customizeAction[],
	    String persistantMorph[],
	    ElementFactory factory)
	{
		// A null array means there is nothing to add; null entries inside it mark separators.
		MenuEntry entries[] = factory.menus.createItems(prefix, false);
		if (entries == null)
			return;

		CommandAction actions[];
		boolean nextIsVsep = false;

		for (int i = 0; i < entries.length; i++)
		{
			MenuEntry entry = entries[i];

			if (entry == null)
			{
				// a null entry marks a separator; two in a row make a horizontal one
				if (nextIsVsep)
					panel.addHorizontalSeparator();

				// One null followed by an item puts a vertical separator before the item. Two
				// nulls add a horizontal one and clear the flag, so the next item gets no vertical
				// separator. Three nulls give a horizontal and then a vertical separator.
				nextIsVsep = !nextIsVsep;
			}
			else
			{
				if (nextIsVsep)
				{
					panel.addVerticalSeparator();
					nextIsVsep = false;
				}

				ToolItem item = entry.createItem();

				actions = customizeAction;

				if (persistantMorph != null)
					actions = appendActions(actions, persistantMorph, entry, factory);

				if (actions != null && actions.length > 0)
					item.setActions(actions);

				panel.add(item);
			}
		}
	}

	/**
	 * Keeps the customize actions first and then adds one action per morph name, formed as
	 * name(entryName); for entry X this is "actions.CopyTool(X)". actions must not be null, since
	 * its length and arraycopy both read it.
	 */
	private static CommandAction[] appendActions(
	    CommandAction[] actions,
	    String[] persistantMorph,
	    MenuEntry entry,
	    ElementFactory factory)
	{
		CommandAction[] finalActions = new CommandAction[actions.length + persistantMorph.length];

		System.arraycopy(actions, 0, finalActions, 0, actions.length);

		for (int i = 0; i < persistantMorph.length; i++)
		{
			String actionName = persistantMorph[i] + "(" + entry.getName() + ")";
			finalActions[i + actions.length] = factory.menus.getAction(actionName);
		}

		return finalActions;
	}

	/**
	 * Built-in and magic names and the separator names are translated. Loaded toolsets use the
	 * per-kernel name setting, and any other toolset uses its own name setting.
	 */
	public static String toolsetName(String tsName, ElementFactory factory)
	{
		if (tsName.startsWith("builtin.")
		    || tsName.startsWith("magic.")
		    || tsName.equals("hsep")
		    || tsName.equals("vsep"))
			return Translations.translate("toolset." + tsName);
		else if (tsName.startsWith("loaded."))
			return Settings.getString("toolbar." + tsName + "." + factory.kernelId + ".name");
		else
			return Settings.getString("toolset." + tsName + ".name");
	}

	/**
	 * For "builtin.file;user.mine;loaded.3" it writes loadToolbar(0,...) for user.mine and
	 * loadToolbar(1,...) for loaded.3, then
	 * loadMetaToolbar(metatb,"builtin.file;loaded.0;loaded.1"). Loaded numbers restart at 0 in the
	 * order the toolsets appear.
	 */
	public static void writeToolbarScript(
	    PrintWriter pw,
	    String metatb,
	    String metaVal,
	    ElementFactory factory)
	{
		StringBuffer newVal = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(metaVal, ";");
		// first keeps a separator from coming before the first token.
		boolean first = true;
		int cnt = 0;

		while (tok.hasMoreTokens())
		{
			String item = tok.nextToken();

			if (first)
				first = false;
			else
				newVal.append(";");

			// A user toolset's content comes from the "toolset.<item>" setting; a loaded one's
			// comes from its per-kernel toolbar key.
			if (item.startsWith("user."))
			{
				String tsName = toolsetName(item, factory);
				pw.println(
				    "kernel.loadToolbar("
				        + cnt
				        + ","
				        + Strings.quote(tsName)
				        + ","
				        + Strings.quote(Settings.getString("toolset." + item))
				        + ");");
				newVal.append("loaded.");
				newVal.append(cnt);
				cnt++;
			}
			else if (item.startsWith("loaded."))
			{
				String tsName = toolsetName(item, factory);
				pw.println(
				    "kernel.loadToolbar("
				        + cnt
				        + ","
				        + Strings.quote(tsName)
				        + ","
				        + Strings.quote(Settings.getString("toolbar." + item + "." + factory.kernelId))
				        + ");");
				newVal.append("loaded.");
				newVal.append(cnt);
				cnt++;
			}
			else
			{
				// magic.disp stays in the layout and also triggers a call naming the current
				// dispatcher toolbar.
				if (item.equals("magic.disp"))
				{
					pw.println(
					    "kernel.setDispatcherToolbar(" + Strings.quote(factory.getDispatcherName()) + ");");
					newVal.append(item);
				}
				else
				{
					newVal.append(item);
				}
			}
		}

		pw.println("kernel.loadMetaToolbar(" + Strings.quote(metatb) + "," + Strings.quote(newVal.toString()) + ");");
	}

	public static void saveLoadedToolbar(ElementFactory factory, int number, String tbName, String fileName)
	{
		// The check avoids building the message when debug output is off.
		if (ToolbarBuilder.LOG.isDebugEnabled())
			ToolbarBuilder.LOG.debug("adding load toolbar number " + number + " for kernel id " + factory.kernelId
			    + " name " + tbName);

		// With number 2 and kernelId k, the file goes under toolbar.loaded.2.k and the name under
		// toolbar.loaded.2.k.name.
		String tbKey = "toolbar.loaded." + number + "." + factory.kernelId;

		Settings.put(tbKey, fileName);
		Settings.put(tbKey + ".name", tbName);
	}
}
