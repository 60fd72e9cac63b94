package app.editor;

public class MarkerPoint extends MarkerBase {

    public MarkerPoint(int x, int y, int x2, int y2) {
        super(x, y, x2, y2);
    }

    public MarkerPoint(int x, int y, int x2, int y2, boolean b) {
        super(x, y, x2, y2, b);
    }

    /**
     * The option is ignored; dispatch picks the visitor's MarkerPoint overload.
     */
    @Override
    public void apply(Visitor2 v, String option) {
        v.visit(this);
    }
}
