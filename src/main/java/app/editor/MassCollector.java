package app.editor;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;

/**
 * Cindy formula for getting all mass points
 */
public class MassCollector extends Operator {

    public MassCollector (OperatorNode2 node) {
        super(node);
    }

   /**
    * Collects, in construction order, element references that are shown and whose
    * animation is a Mass.
    */
   @Override
	public Expression evaluate() {
        if (isInvalid())
            return UndefinedValue.INSTANCE;

        // collect all elements that carry a mass
        ExpressionList l = listResult();

        Drawing.Elements v = context.getKernel().scene.elementList;
        for (int i = 0; i < v.size(); i++) {
            PGElement e = (PGElement)v.elementAt(i);
            if (e instanceof ElementReference) {
                if (e.visible)
                    if (e.getAnimation() instanceof Mass)
                        l.add(e);
            }
        }

        return l;
    }
}
