package de.telnetec.actions;

import app.editor.ElementFactory;
import app.editor.GraphAlgorithm;
import app.editor.Settings;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The graph algorithms the program offers: the class names listed in the setting
 * "cinderella.graphalgorithms", created by name.
 */
public class CreateGraphAlgorithm {

	public static Vector listAlgorithms() {
		Vector names = new Vector();
		StringTokenizer st = new StringTokenizer(Settings.get("cinderella.graphalgorithms", ""), ",");
		while (st.hasMoreTokens()) {
			names.add(st.nextToken().trim());
		}
		return names;
	}

	public static GraphAlgorithm create(String name) {
		return (GraphAlgorithm) ElementFactory.createInstance(name, "");
	}
}
