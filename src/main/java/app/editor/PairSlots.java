/*
 * Two shared static slots, each null until some caller assigns it.
 */
package app.editor;

public class PairSlots {

    public static PairSlots first;
    public static PairSlots second;
    
}
