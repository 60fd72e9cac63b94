/*
 * An element that adds one RGB color to its kernel's palette. FACTORY builds it from three
 * strings, and falls back to red ("255", "0", "0") when no arguments are given. apply appends the
 * color and increments paletteCount.
 */
package app.editor;

import java.awt.Color;

public class ColorElement extends ElementPrototype {
    public static final ElementFactoryObject FACTORY = new ElementFactoryObject() {
        public ElementPrototype create(KernelContext context,
                Parameters parameters, String[] theArgs) {

            if (theArgs == null) {
                theArgs = ColorElement.defaultValues();
            }
            return new ColorElement(context, parameters, theArgs);
        }
    };

    private Color color;

    private final static String[] DEFAULT_RGB = { "255", "0", "0" };

    public ColorElement(KernelContext context, Parameters parameters,
            String[] args) {
        super(context, parameters);
        // Integer.parseInt throws NumberFormatException for non-numeric text. java.awt.Color
        // throws IllegalArgumentException for a component outside 0 to 255.
        this.color = new Color(Integer.parseInt(args[0]), Integer
                .parseInt(args[1]), Integer.parseInt(args[2]));
    }

    @Override
    public void apply() {
        context.palette.add(color);
        context.paletteCount++;
    }

    public static String[] defaultValues() {
        // Returns the shared array itself, not a new one.
        return DEFAULT_RGB;
    }

}
