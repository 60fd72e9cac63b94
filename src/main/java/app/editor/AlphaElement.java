/*
 * Text element shown with the symbol alpha; formatWith passes its text to the renderer's
 * appendFormatted, and accept dispatches to the factory's create overload for this type.
 */
package app.editor;

import de.telnetec.math.Complex;

public class AlphaElement extends Text {
    public Complex value = new Complex();

    public AlphaElement(ElementFactory kernel) {
        super(kernel);
    }

    @Override
    public String formatWith(Renderer r) {
        StringBuffer sb = new StringBuffer(30);

        r.appendFormatted(sb, text);
        return sb.toString();
    }

    @Override
    public String getSymbol() {
        return "\u03B1";
    }

    @Override
    public BaseElement accept(HandleFactory factory) {
        return factory.create(this);
    }
}
