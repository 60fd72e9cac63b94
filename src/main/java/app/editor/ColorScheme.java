/*
 * Keeps four special colours (background, black, selection and highlight) and a 22-colour palette,
 * each read from Settings with a built-in fallback. The palette and the four special colours
 * together fill a 26-slot colour table, with darkened and lightened copies of the palette. The
 * four special colours are also exposed as attributes, matched by item id in evaluate and
 * evaluateInto and reached by name through AttributeAccessor. Setters and setColorAt refresh the
 * table and then notify Observers with a key string. Every blend method passes mixFactor to
 * ColorUtil.
 */
package app.editor;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class ColorScheme extends Observable implements AttributedNode {
    /**
     * Built on the first getAttributeList call and returned as the same Vector afterwards, so
     * every caller shares one list.
     */
    private Vector attributes;

    /**
     * Passed to every ColorUtil blend call below; changed through setMixFactor so observers are
     * told.
     */
    public double mixFactor = 0;

    public Color background = Settings.getColor("cinderella.defaults.background", ColorUtil.rgb(168, 176, 192));

    public Color black = Settings.getColor("cinderella.defaults.black", Color.black);
    public Color selectionColor = Settings.getColor("cinderella.defaults.selectionColor", Color.white);
    public Color highlightColor = Settings.getColor("cinderella.defaults.highlightColor", ColorUtil.rgb(235, 247, 155));

    /**
     * The last constructor argument is the id that evaluate and evaluateInto switch on; the four
     * ids run from 193 to 196.
     */
    public BoundedItem backgroundAttribute = new ColorAttribute(6, 1, 3, 193);
    public BoundedItem selectionAttribute = new ColorAttribute(6, 1, 1, 194);
    public BoundedItem highlightAttribute = new ColorAttribute(6, 1, 2, 195);
    public BoundedItem blackAttribute = new ColorAttribute(6, 1, 0, 196);

    /**
     * Lazy and unsynchronized: the list is filled once, in the order background, selection,
     * highlight, black.
     */
    public Vector getAttributeList() {
        if (attributes == null) {
            attributes = new Vector();
            attributes.add(backgroundAttribute);
            attributes.add(selectionAttribute);
            attributes.add(highlightAttribute);
            attributes.add(blackAttribute);
        }
        return attributes;
    }

    /**
     * Looks the attribute up by name; an unknown name is only logged by the accessor.
     */
    public void setAttribute(ScriptValue attname, ScriptValue attval) {
        AttributeAccessor.loadAttribute(this, attname, attval);
    }

    /**
     * The accessor's boolean result, false for an unknown name, is dropped here.
     */
    public void setProperty(String attname, String attval) {
        AttributeAccessor.loadAttribute(this, attname, attval);
    }

    /**
     * Each case writes the field and then calls updateTable so that table slots 22 to 25 keep
     * matching the fields; unlike the setters, no observer is notified. An id outside 193 to 196
     * throws.
     */
    public void evaluateInto(BoundedItem item, AttributeValue value) throws EvaluationException2, UnsupportedAttributeException {
        switch (item.getId()) {
            case 193:
                background = value.getColor();
                updateTable();
                return;
            case 194:
                selectionColor = value.getColor();
                updateTable();
                return;
            case 195:
                highlightColor = value.getColor();
                updateTable();
                return;
            case 196:
                black = value.getColor();
                updateTable();
                return;
        }
        throw new UnsupportedAttributeException(this, item, value);
    }

    /**
     * Returns the current field for the id; an unknown id throws with a null value.
     */
    public Object evaluate(BoundedItem item, Renderer r) throws UnsupportedAttributeException {
        switch (item.getId()) {
            case 193:
                return background;
            case 194:
                return selectionColor;
            case 195:
                return highlightColor;
            case 196:
                return black;
        }
        throw new UnsupportedAttributeException(this, item, null);
    }

    /**
     * A leaf node: it reports NO_CHILDREN.
     */
    public AttributedNode[] getChildren() {
        return NO_CHILDREN;
    }

    /**
     * Listener registration does nothing; changes reach other code only through the Observable
     * observers.
     */
    public void addListener(ChangeListener listener) {
    }

    public void removeListener(ChangeListener listener) {
    }

    /**
     * Observers receive the key "MIXFACTOR".
     */
    public void setMixFactor(double f) {
        mixFactor = f;
        notifyChange("MIXFACTOR");
    }

    /**
     * Returns the larger of the two: with mixFactor 0.2 and factor 0.5 the result is 0.5; with
     * mixFactor 0.8 it is 0.8.
     */
    public double atLeastMixFactor(double factor) {
        return mixFactor > factor ? mixFactor : factor;
    }

    /**
     * refresh runs first so the table already mirrors the fields when observers read it.
     * setChanged is needed because Observable.notifyObservers does nothing unless the object is
     * marked changed.
     */
    public void notifyChange(String key) {
        refresh();
        setChanged();
        notifyObservers(key);
    }

    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    public void refresh() {
        updateTable();
    }

    public void setBackground(Color c) {
        background = c;
        notifyChange("BACKGROUND");
    }

    /**
     * Observers receive the key "HIGHLIGHT" for this setter.
     */
    public void setSelectionColor(Color c) {
        selectionColor = c;
        notifyChange("HIGHLIGHT");
    }

    public void setBlackColor(Color c) {
        black = c;
        notifyChange("BLACK");
    }


    public Color getBackground() {
        return background;
    }

    public Color blendBlack(double l) {
        return ColorUtil.blend(black, l, mixFactor);
    }

    public Color getBlack() {
        return black;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    /**
     * Blends between black and background by l, using mixFactor as well.
     */
    public Color blendBlackToBackground(double l) {
        return ColorUtil.blendTwo(black, background, l, mixFactor);
    }

    public Color blendSelection(double l) {
        return ColorUtil.blend(selectionColor, l, mixFactor);
    }

    public Color blendBackground(double l) {
        return ColorUtil.blend(background, l, mixFactor);
    }

    /**
     * Slots 0 to 21 take the palette, its mix with black at 0.7 and its mix with white at 0.5.
     * Slots 22 to 25 of colorTable are filled by updateTable from the four special colours; the
     * dark and light tables leave those slots unset.
     */
    public ColorScheme() {
        colorTable = new Color[26];
        darkColorTable = new Color[26];
        lightColorTable = new Color[26];
        for (int i = 0; i < 22; i++) {
            colorTable[i] = palette[i];
            darkColorTable[i] = ColorUtil.mix(palette[i], Color.black, 0.7);
            lightColorTable[i] = ColorUtil.mix(palette[i], Color.white, 0.5);
        }
        updateTable();

    }

    /**
     * Exactly 22 entries, so they fill table slots 0 to 21. Each entry is the Settings value for
     * its key or the given default.
     */
    public static final Color[] palette = {
            Settings.getColor("cinderella.color.bright.1", Color.white),       // 0
            Settings.getColor("cinderella.color.bright.2", Color.black), // black
            Settings.getColor("cinderella.color.bright.3", Color.red), // 2
            Settings.getColor("cinderella.color.bright.4", Color.blue), // 3
            Settings.getColor("cinderella.color.bright.5", Color.green),// 4
            Settings.getColor("cinderella.color.bright.6", Color.yellow),  // 5
            Settings.getColor("cinderella.color.bright.7", Color.pink),      // 6
            Settings.getColor("cinderella.color.bright.8", Color.cyan),      // 7
            Settings.getColor("cinderella.color.bright.9", Color.orange),   // 8 
            Settings.getColor("cinderella.color.bright.10", new Color(25, 158, 78)),         // 9 
            Settings.getColor("cinderella.color.bright.11", new Color(183, 85, 0)),     // 10 
            Settings.getColor("cinderella.color.bright.12", new Color(119, 0, 183)),     // 11 
            Settings.getColor("cinderella.color.bright.13", new Color(255, 127, 0)),   // 12
            Settings.getColor("cinderella.color.bright.14", new Color(3, 167, 188)),      // 13
            Settings.getColor("cinderella.color.bright.15", new Color(193, 0, 0)),       // 14
            Settings.getColor("cinderella.color.bright.16", Color.gray),

            Settings.getColor("cinderella.color.pastell.17", new Color(255, 74, 74)),
            Settings.getColor("cinderella.color.pastell.18", new Color(250, 255, 158)),
            Settings.getColor("cinderella.color.pastell.19", new Color(182, 255, 170)),
            Settings.getColor("cinderella.color.pastell.20", new Color(130, 242, 255)),
            Settings.getColor("cinderella.color.pastell.21", new Color(212, 163, 255)),
            Settings.getColor("cinderella.color.pastell.22", new Color(255, 189, 119))
    };

    /**
     * Parallel arrays of length 26 indexed alike: slot i of the dark and light tables is derived
     * from slot i of this table.
     */
    public Color colorTable[];
    public Color darkColorTable[];
    public Color lightColorTable[];


    /**
     * Both maps have 16 entries. The bright-pastel map keeps positions 0 to 8 and position 15 and
     * sends positions 9 to 14 to palette slots 16 to 21.
     */
    public static final int identityIndices[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    public static final int brightPastelIndices[] = {0, 1, 2, 3, 4, 5, 6, 7, 8,
            16, 17, 18, 19, 20, 21, 15};

    /**
     * Fixed layout: 22 is selection, 23 is black, 24 is background and 25 is highlight. Only
     * colorTable is updated here.
     */
    public void updateTable() {
        colorTable[24] = background;
        colorTable[23] = black;
        colorTable[22] = selectionColor;
        colorTable[25] = highlightColor;
    }


    /**
     * Indices 22 to 24 go through the setters so field and table stay in step, and observers then
     * get two notifications. Other indices notify only when the colour actually differs. An index
     * outside 0 to 25 throws. Index 25 sets highlightColor, which updateTable copies into the
     * table, and always notifies.
     */
    public void setColorAt(int index, Color col) {
        if (index == 24) {
            setBackground(col);
            notifyColorTable();
        } else if (index == 22) {
            setSelectionColor(col);
            notifyColorTable();
        } else if (index == 23) {
            setBlackColor(col);
            notifyColorTable();
        } else if (index == 25) {
            highlightColor = col;
            notifyColorTable();
        } else if (!colorTable[index].equals(col)) {
            colorTable[index] = col;
            // These are the same mix factors as in the constructor, so an edited slot gets dark
            // and light variants made the same way as the initial ones.
            darkColorTable[index] = ColorUtil.mix(col, Color.black, 0.7);
            lightColorTable[index] = ColorUtil.mix(col, Color.white, 0.5);
            notifyColorTable();
        }
    }


    public void notifyColorTable() {
        notifyChange("COLORTABLE");
    }

    /**
     * No bounds check: valid indices are 0 to 25, and any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public Color getColorAt(int index) {
        return colorTable[index];
    }

    public Color getBlendedColor(int index, double l) {
        return ColorUtil.blend(colorTable[index], l, mixFactor);
    }

    /**
     * Starts true, so getTableColor uses the darkened variants until setDarkTable(false). That
     * setter does not notify observers.
     */
    public boolean darkTable = true;

    public boolean isDarkTable() {
        return darkTable;
    }

    public void setDarkTable(boolean b) {
        darkTable = b;
    }

    public Color getTableColor(int index, double l) {
        return ColorUtil.blend(darkTable ? darkColorTable[index] : colorTable[index], l, mixFactor);
    }

    public Color getLightBlended(int index, double l) {
        return ColorUtil.blend(lightColorTable[index], l, mixFactor);
    }

    /**
     * The default colour is the current black field.
     */
    public Color getDefault() {
        return black;
    }
}
