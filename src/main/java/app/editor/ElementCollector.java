package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Lists every segment (Edge) in construction order that is shown. Returns undefined if any
 * argument is undefined.
 */
public class ElementCollector extends Operator {
    public ElementCollector(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Expression evaluate() {
        int i;
        if (hasUndefinedArgs()) {
            return UndefinedValue.INSTANCE;
        }
        ExpressionList l = newList();
        Drawing.Elements vel = context.getKernel().scene.elementList;
        for (i = 0; i < vel.size(); ++i) {
            PGElement e = (PGElement)vel.elementAt(i);
            if (!(e instanceof Edge) || !e.visible) continue;
            l.add(e);
        }
        return l;
    }
}
