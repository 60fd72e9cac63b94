/*
 * Builds a script that evaluates the value into tmpval. It appends the suffix when the scriptmagic
 * setting is on (default on), then assigns tmpval to the named property of the node's first
 * element.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

public class ScriptAssignment extends ElementPropertyAssignment {
	private String suffix;

	public ScriptAssignment(final int id, final int kind, final int low, final int high, final String property, final String suffix) {
		super(id, kind, low, high, property);
		this.suffix = suffix;
	}

	@Override
	public String buildValue(final ElementFactory factory, String value, final AttributedNode node) {
		String script = "tmpval = " + value + ";";
		if (Settings.getBoolean("cinderella.scriptmagic", true)) {
			script += suffix;
		}
		final PGElement element = (PGElement) ((ElementNode) node).getElements()[0];
		return script + element.name + "." + propertyName + "= tmpval;";
	}

}
