/*
 * A bounded item whose value is script text; visitors are dispatched by visit(this).
 */
package app.editor;

public class MarkerPoint extends BoundedItem {

    public MarkerPoint(int x, int y, int x2, int y2) {
        super(x, y, x2, y2);
    }

    public MarkerPoint(int x, int y, int x2, int y2, boolean b) {
        super(x, y, x2, y2, b);
    }

    @Override
    public void accept(Visitor v, String option) {
        v.visit(this);
    }

    /**
     * The value is a script's text.
     */
    @Override
    public AttributeValue parse(Object value) {
        StringValueAdapter text = new StringValueAdapter();
        // Any non-String value makes this cast throw ClassCastException; a new adapter is made on
        // each call.
        text.setValue((String) value);
        return text;
    }

    @Override
    public String getTypeName() {
        return "Script";
    }
}
