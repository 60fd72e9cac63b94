package app.editor;

/**
 * A panel that tool items are added to in rows: a vertical separator divides two groups of a row,
 * a horizontal separator ends the row.
 */
public interface PanelBase {

	/**
	 * Adds the item after the ones added before.
	 */
	void add(ToolItem item);

	/**
	 * Ends the current row with a separator line across the panel.
	 */
	void addHorizontalSeparator();

	/**
	 * Adds a separator bar between the items before and after it in the row.
	 */
	void addVerticalSeparator();
}
