/*
 * Element prototype whose static FACTORY builds a ToggleElement from a kernel context and
 * parameters, ignoring the names array; enableFlag sets the owner's active flag.
 */
package app.editor;

public class ToggleElement extends ElementPrototype {
    public static final ElementFactoryObject FACTORY = new ElementFactoryObject() {
        public ElementPrototype create(KernelContext kernel, Parameters params, String[] names) {
            return new ToggleElement(kernel, params);
        }
    };

    public ToggleElement(KernelContext kernel, Parameters params) {
        super(kernel, params);
    }

    @Override
    public void enableFlag() {
        owner.active = true;
    }
}
