/*
 * Base for pickable geometric elements whose shape is defined by transformPoint, the identity
 * here. isSameShape compares two such elements by mapping the same random sample points through
 * both transforms.
 */
package app.editor;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

abstract public class PointSetElement extends AbstractDockablePG {
    
    public PointSetElement(ElementFactory dc) {
        super(dc);
    }
    
    public Vec transformPoint(Vec p) {
        return p;
    }
    
    /**
     * These scratch vectors are static, so every instance shares them.
     */
    private static Vec scratchPoint = new Vec();
    private static Vec pointA = new Vec();
    private static Vec pointB = new Vec();
    
    // compares both transformations at five random points
    @Override
    public boolean isSameShape(PGElement test) {
        if(test instanceof PointSetElement) {
            PointSetElement o = (PointSetElement)test;
            for(int i = 0; i < 5; i++) {
                scratchPoint.randomize();
                // The results are copied into pointA and pointB because transformPoint may return
                // its argument itself.
                pointA.assign(transformPoint(scratchPoint));
                pointB.assign(o.transformPoint(scratchPoint));
                // One of five random points landing apart is enough to give false. Matching at all
                // five gives true, and a test element that is not a PointSetElement gives false.
                if(!pointA.isNear(pointB))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public BaseElement accept(HandleFactory vst) {
        return vst.create(this);
    }
    
    @Override
    public boolean isPickable() {
        return true;
    }

}
