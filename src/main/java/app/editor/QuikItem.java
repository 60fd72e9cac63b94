package app.editor;

/**
 * An item of a pie menu (PieMenu): a label with either an action or the nine items of a submenu
 * (slot 0 the middle, 1 to 8 the slices).
 */
public class QuikItem {

	private final String label;

	private final ItemAction action;

	private final QuikItem[] items;

	private ItemRenderer renderer;

	public QuikItem(String label) {
		this(label, null, null);
	}

	public QuikItem(String label, ItemAction action) {
		this(label, action, null);
	}

	public QuikItem(String label, QuikItem[] items) {
		this(label, null, items);
	}

	private QuikItem(String label, ItemAction action, QuikItem[] items) {
		this.label = label;
		this.action = action;
		this.items = items;
	}

	public String getLabel() {
		return label;
	}

	public ItemAction getAction() {
		return action;
	}

	/**
	 * The submenu's items, or null.
	 */
	public QuikItem[] getItems() {
		return items;
	}

	public ItemRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(ItemRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Carries out the action, if there is one.
	 */
	public void perform() {
		if (action != null) {
			action.perform(this);
		}
	}
}
