package app.editor;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The menu sets the program offers (setting "menus"), each a name ending in ".menu"
 * whose first part is stored as the current menu set.
 */
public class MenuDefinitions {

	public static Vector list() {
		Vector names = new Vector();
		StringTokenizer st = new StringTokenizer(Settings.get("menus", ""), ",");
		while (st.hasMoreTokens()) {
			names.add(st.nextToken().trim());
		}
		return names;
	}
}
