/*
 * A value descriptor of type "dist" that formats its value through the renderer and hands itself
 * to a HandleFactory visitor to get its element.
 */
package app.editor;

public class DistanceDescriptor extends ValueDescriptor {
    public DistanceDescriptor(ElementFactory cabrilet) {
        super(cabrilet);
    }

    @Override
    public String formatValue(Renderer draw) {
        StringBuffer sb = new StringBuffer(30);
        draw.appendValue(sb, value);
        return sb.toString();
    }

    @Override
    public String getTypeName() {
        return "dist";
    }

    @Override
    public BaseElement accept(HandleFactory visitor) {
        // Double dispatch: the overload of create chosen for this class decides the element.
        return visitor.create(this);
    }

}
