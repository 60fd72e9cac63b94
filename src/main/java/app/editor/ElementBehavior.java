/*
 * A behaviour bound to one PGElement, which it takes from the constructor or from the element
 * field of the parameters passed to setParams. It reports that element's name, or null when there
 * is no element.
 */
package app.editor;

import de.telnetec.animations.BehaviorAdaptor;
import de.telnetec.geometry.PGElement;

public class ElementBehavior extends BehaviorAdaptor implements ParameterizedBehavior {
    public PGElement element;

    public ElementBehavior(PGElement element) {
        this.element = element;
    }

    public void setParams(Parameters params) {
        this.element = params.element;
    }

    /** The behaviour goes by the name of its element. */
    public String getName() {
        return element == null ? null : element.name;
    }
}
