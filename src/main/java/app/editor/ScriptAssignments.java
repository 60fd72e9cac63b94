package app.editor;

import java.io.PrintWriter;
import java.util.ArrayList;


/**
 * The scripts of a construction, by section ("Draw", "customActionScripts" ...). Each is compiled
 * by the kernel's plugin of its compiler name; execute runs the compiled scripts, and write saves
 * them as the newScript/appendScript/endScript calls that load them again.
 */
public class ScriptAssignments {

	private static final SingletonHolder log = SingletonHolder.getInstance("de.telnetec.ScriptAssignments");

	private final ElementFactory kernel;

	private final ArrayList<ScriptEntry> scripts = new ArrayList<ScriptEntry>();

	public ScriptAssignments(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void addScript(String source, String title, String section, String compiler) {
		ScriptEntry entry = new ScriptEntry(source, title, section, compiler);
		Plugin plugin = kernel.getPlugin(compiler);
		if (plugin == null) {
			log.warn("no compiler " + compiler + " for script " + entry.getIdentifier());
		} else {
			entry.code = plugin.compile(source, section);
		}
		scripts.add(entry);
	}

	public ArrayList getScripts(String section) {
		ArrayList<ScriptEntry> found = new ArrayList<ScriptEntry>();
		for (ScriptEntry s : scripts) {
			if (s.section.equals(section)) {
				found.add(s);
			}
		}
		return found;
	}

	/**
	 * Runs the "Draw" scripts. mode tells why: 1 after loading, 2 when pending updates are flushed,
	 * 3 after an animation step.
	 */
	public void execute(int mode) {
		for (ScriptEntry s : scripts) {
			if (s.code != null && s.section.equals("Draw") && s.code.isValid()) {
				s.code.evaluate();
			}
		}
	}

	public void write(PrintWriter pw) {
		for (ScriptEntry s : scripts) {
			pw.println("kernel.newScript(" + Strings.quote(s.section) + "," + Strings.quote(s.title == null ? "" : s.title) + ");");
			pw.println("kernel.setCompiler(" + Strings.quote(s.compiler) + ");");
			for (String line : s.source.split("\n")) {
				pw.println("kernel.appendScript(" + Strings.quote(line) + ");");
			}
			pw.println("kernel.endScript();");
		}
	}
}
