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
    public void accept(Visitor v, String location) {
        // The location is ignored; every button goes to visitButton.
        v.visitButton(this);
    }

    /**
     * The title comes from key through Translations, while the label is returned as given.
     */
    public String getTitle() {
        return Translations.getLabel(key);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean isSelectable() {
        // Buttons are never selectable.
        return false;
    }

    /**
     * A button is pressed, not set: files do not hold it.
     */
    @Override
    public boolean isSettable() {
        return false;
    }

    @Override
    public String describe() {
        return "Button[" + getTitle() + "]";
    }

    /**
     * A button takes no value: pressing it is the whole of its use, so a value given to it is
     * kept as text.
     */
    @Override
    public AttributeValue parse(Object value) {
        StringValueAdapter text = new StringValueAdapter();
        text.setValue(String.valueOf(value));
        return text;
    }

    @Override
    public String getTypeName() {
        return "Button";
    }
}
