package app.editor;

public class PushButton extends BoundedItem {
    private String key;
    private String label;

    public PushButton(int x, int y, int w, int h, String key, String label) {
        super(x, y, w, h);
        this.key = key;
        this.label = label;
    }

    @Override
    public void visit(Visitor2 v, String location) {
        // The location is ignored; every button goes to visitButton.
        v.visitButton(this);
    }

    /**
     * The title comes from key through TextUtil, while the label is returned as given.
     */
    public String getTitle() {
        return TextUtil.toDisplay(key);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean isSelectable() {
        // Buttons are never selectable.
        return false;
    }

    @Override
    public String describe() {
        return "Button[" + getTitle() + "]";
    }
}
