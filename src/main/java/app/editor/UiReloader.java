package app.editor;

import java.util.ArrayList;

/**
 * Rebuilds the user interface after the language or the menu set changed: every kernel reads its
 * menus again from the settings of the current menu set, and the session rebuilds its windows.
 */
public class UiReloader {

	public static void reload() {
		String menuName = Settings.get("cinderella.menuname");
		ArrayList<ElementFactory> kernels;
		synchronized (ElementFactory.kernels) {
			kernels = new ArrayList<ElementFactory>(ElementFactory.kernels.values());
		}
		for (ElementFactory kernel : kernels) {
			kernel.loadMenus(false, menuName);
			ElementFactory.refresher.schedule(kernel);
		}
		SessionManager session = SessionManager.getInstance();
		if (session != null) {
			session.refresh();
		}
	}
}
