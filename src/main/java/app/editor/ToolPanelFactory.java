package app.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Makes the tool panels that ToolbarBuilder fills.
 */
public class ToolPanelFactory {

	/**
	 * An empty, expanded panel titled name; actions are offered in a popup menu on its background.
	 */
	public static ToolPanel create(String name, CommandAction[] actions) {
		return new WrappingToolPanel(name, actions);
	}

	/**
	 * A toolbar: its items sit left to right at their preferred size and wrap into a new row when
	 * the width runs out. A horizontal separator (SeparatorComponent) takes a row of its own across
	 * the panel; a vertical separator (JSeparator) takes the height of its row. A collapsed panel
	 * shows none of its items.
	 */
	static class WrappingToolPanel extends JPanel implements ToolPanel, WrappingComponent {

		/**
		 * Space on either side of a vertical separator.
		 */
		private static final int SEPARATOR_GAP = 3;

		private final String title;
		private boolean expanded = true;

		WrappingToolPanel(String title, CommandAction[] actions) {
			super(null);
			this.title = title;
			ToolItem.PopupActions popup = new ToolItem.PopupActions();
			popup.actions = actions;
			addMouseListener(popup);
		}

		public String getTitle() {
			return title;
		}

		public void setExpanded(boolean tf) {
			expanded = tf;
			layoutComponents();
		}

		public boolean isExpanded() {
			return expanded;
		}

		public void add(ToolItem item) {
			add((Component) item);
		}

		public void addContainer(Container c) {
			add((Component) c);
		}

		public void addHorizontalSeparator() {
			add(new SeparatorComponent());
		}

		public void addVerticalSeparator() {
			add(new JSeparator(SwingConstants.VERTICAL));
		}

		public void layoutComponents() {
			revalidate();
			repaint();
		}

		public void clearComponents() {
			removeAll();
			layoutComponents();
		}

		public int heightFor(int width) {
			return place(width, false);
		}

		@Override
		public void doLayout() {
			place(getWidth(), true);
		}

		/**
		 * As wide as the widest row when only the horizontal separators break rows.
		 */
		@Override
		public Dimension getPreferredSize() {
			if (isPreferredSizeSet())
				return super.getPreferredSize();
			Insets in = getInsets();
			int width = 0;
			int rowWidth = 0;
			for (int i = 0; i < getComponentCount(); i++) {
				Component c = getComponent(i);
				if (c instanceof SeparatorComponent)
					rowWidth = 0;
				else
					rowWidth += itemWidth(c);
				width = Math.max(width, rowWidth);
			}
			width += in.left + in.right;
			return new Dimension(width, heightFor(width));
		}

		private int itemWidth(Component c) {
			int w = c.getPreferredSize().width;
			return c instanceof JSeparator ? w + 2 * SEPARATOR_GAP : w;
		}

		/**
		 * Places the items in rows for the given width (only when apply is set) and returns the
		 * height they take, insets included.
		 */
		private int place(int width, boolean apply) {
			Insets in = getInsets();
			int left = in.left;
			int inner = width - in.left - in.right;
			int y = in.top;
			if (!expanded) {
				if (apply)
					for (int i = 0; i < getComponentCount(); i++)
						getComponent(i).setBounds(left, y, 0, 0);
				return in.top + in.bottom;
			}
			int x = left;
			int rowHeight = 0;
			int rowStart = 0;
			for (int i = 0; i < getComponentCount(); i++) {
				Component c = getComponent(i);
				if (c instanceof SeparatorComponent) {
					finishRow(rowStart, i, y, rowHeight, apply);
					y += rowHeight;
					int h = c.getPreferredSize().height;
					if (apply)
						c.setBounds(left, y, inner, h);
					y += h;
					x = left;
					rowHeight = 0;
					rowStart = i + 1;
					continue;
				}
				Dimension d = c.getPreferredSize();
				int w = itemWidth(c);
				if (x > left && x + w > left + inner) {
					finishRow(rowStart, i, y, rowHeight, apply);
					y += rowHeight;
					x = left;
					rowHeight = 0;
					rowStart = i;
				}
				if (apply)
					c.setBounds(c instanceof JSeparator ? x + SEPARATOR_GAP : x, y, d.width, d.height);
				x += w;
				rowHeight = Math.max(rowHeight, d.height);
			}
			finishRow(rowStart, getComponentCount(), y, rowHeight, apply);
			return y + rowHeight + in.bottom;
		}

		/**
		 * Gives the vertical separators among the items from..to-1 the height of their row.
		 */
		private void finishRow(int from, int to, int y, int rowHeight, boolean apply) {
			if (!apply)
				return;
			for (int i = from; i < to; i++) {
				Component c = getComponent(i);
				if (c instanceof JSeparator)
					c.setBounds(c.getX(), y, c.getWidth(), rowHeight);
			}
		}
	}
}
