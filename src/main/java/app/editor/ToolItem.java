package app.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * The toolbar button of a MenuEntry. It shows the entry's icon, or else its translated name, and
 * when pressed makes the entry's tool the mode or runs the entry's action. Its actions (e.g.
 * "Customize toolbar") are offered in a popup menu on the button.
 */
public class ToolItem extends JButton implements Container, ActionListener {

	private final MenuEntry entry;
	private final PopupActions popup = new PopupActions();

	public ToolItem(MenuEntry entry) {
		this.entry = entry;
		String label = Translations.translate(entry.getName());
		if (entry.icon != null)
			setIcon(entry.icon);
		else
			setText(label);
		setToolTipText(label);
		addActionListener(this);
		addMouseListener(popup);
	}

	/**
	 * Replaces the actions of the popup menu.
	 */
	public void setActions(CommandAction[] actions) {
		popup.actions = actions;
	}

	public void actionPerformed(ActionEvent e) {
		if (entry.tool != null)
			entry.factory.modeSetting.setValue(entry.tool);
		else
			entry.action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, entry.getName()));
	}

	/**
	 * Shows a popup menu of its actions where the popup trigger (e.g. the right button) is
	 * pressed on the component it listens to; with no actions nothing is shown.
	 */
	static class PopupActions extends MouseAdapter {

		CommandAction[] actions;

		@Override
		public void mousePressed(MouseEvent e) {
			show(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			show(e);
		}

		private void show(MouseEvent e) {
			if (!e.isPopupTrigger() || actions == null)
				return;
			JPopupMenu menu = new JPopupMenu();
			for (int i = 0; i < actions.length; i++)
				if (actions[i] != null)
					menu.add(actions[i]);
			if (menu.getComponentCount() > 0)
				menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
