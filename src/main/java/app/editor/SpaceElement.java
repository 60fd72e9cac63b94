/*
 * An invisible text element that holds a single space and no style.
 */
package app.editor;

public class SpaceElement
    extends TextBase
    implements Visitable
{

    public TextStyle style;

    public boolean isVisible() {
        return false;
    }

    public SpaceElement() {
        style = null;
        text = " ";
    }
}
