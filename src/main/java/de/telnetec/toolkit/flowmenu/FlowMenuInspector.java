package de.telnetec.toolkit.flowmenu;

import app.editor.BaseElement;
import app.editor.EditTool;
import app.editor.Kernel;
import app.editor.Translations;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;
import javax.swing.JPopupMenu;

/**
 * The info menu the pen opens (InfoMenuTool replays a click with this tool where its stroke
 * ended): a click in a view opens a menu there that tells of the element under the click: its
 * kind and name, its value (a point's coordinates, a line's) and the elements it is made from; with no
 * element there, how many elements the construction has.
 */
public class FlowMenuInspector extends EditTool {

	@Override
	public void mouseReleased(Kernel port, MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		BaseElement view = port.getViewAt(e.getX(), e.getY());
		if (view == null) {
			menu.add(Translations.message("FlowMenuInspector_scene") + " " + kernel.scene.elementList.size());
		} else {
			PGElement element = view.element;
			menu.add(element.getDescription(port));
			if (!element.stringValue().equals(element.name)) {
				menu.add(element.stringValue());
			}
			PGElement[] parents = element.getParents();
			if (parents.length > 0) {
				StringBuffer names = new StringBuffer(Translations.message("FlowMenuInspector_from"));
				for (int i = 0; i < parents.length; i++) {
					names.append(i == 0 ? " " : ", ").append(parents[i].name);
				}
				menu.add(names.toString());
			}
		}
		menu.show(port, e.getX(), e.getY());
	}
}
