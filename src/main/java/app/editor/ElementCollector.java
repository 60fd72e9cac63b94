package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Lists every PathLocus in construction order whose b is not Coords.NONE. Returns undefined if any
 * argument is undefined.
 */
public class ElementCollector extends Operator {
    public ElementCollector(ParseNode node) {
        super(node);
    }

    @Override
    public Expression evaluate() {
        int i;
        if (hasUndefinedArgs()) {
            return UndefinedValue.INSTANCE;
        }
        ExpressionList l = newList();
        ElementVector vel = context.getConstruction().elements;
        for (i = 0; i < vel.size(); ++i) {
            PGElement e = (PGElement)vel.elementAt(i);
            if (!(e instanceof PathLocus) || e.b == Coords.NONE) continue;
            l.add(e);
        }
        return l;
    }
}
