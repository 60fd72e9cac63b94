/*
 * Traces a locus while the driver runs along a segment rather than around a path. Each position is
 * interpolated between the first two inputs of the secondary element's operation, with angle =
 * angleStart + param and no factor π. A trace starts with startTracing or traceOnce, advance or
 * stepAndCheck take the steps, and showLocus from Locus ends it. A step returns 3 when the watched
 * element leaves its curve, when an Edge segment's ratio reaches an end, or when a forward whole
 * param brings the element back to its start. Unlike Locus, these steps never turn back.
 */
package de.telnetec.algorithms;

import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Drawing;
import app.editor.IntervalElement;
import app.editor.LocusElement;
import app.editor.PathTransform;
import app.editor.PointNode;
import app.editor.Edge;
import app.editor.Interpolatable;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class LocusInterval extends Locus implements Definable {
    /**
     * Segment ends, filled in mode 1 from the first two inputs of the secondary's operation,
     * dehomogenized.
     */
    private Vec startVector = new Vec();
	private Vec endVector = new Vec();
    private Vec interpolated = new Vec();
    
    @Override
    public PGElement[] createElements(ElementFactory ef) {
        // The IntervalElement is kept in locusElement, the field every trace method here reads its
        // factory from.
        locusElement = new IntervalElement(ef);
        created = new PGElement[] { locusElement};
        created[0].operation = this;
        ((LocusElement) created[0]).conicTarget = hasConicTarget();
       return created;
    }
    
    @Override
    public int traceOnce(Vec dest) {
        transform = (PathTransform) driver.operation;

        locusElement.factory.construction.steps.add(3);
        locusElement.factory.construction.steps.insert(0, 4);
        Drawing.updating = true;
        locusElement.factory.construction.repaint = false;

        direction = 1;
        angle = angleStart;
        param = 0;
        // lerp takes angle directly; in mode 1, angleStart is the driver's ratio.
        interpolated.lerp((Interpolatable) startVector, (Interpolatable) endVector, angle);
        currentPoint.assign(interpolated);
        transform.apply(driver, currentPoint);
        locusElement.factory.construction.addTransform(transform);
        
        startPoint.assign(target.position);
        dest.assign(target.position);

        if (!target.onCurve)
            return 1;
        else
            return 0;
    }

    @Override
    public int startTracing() {
        transform = (PathTransform) driver.operation;

        locusElement.factory.construction.steps.add(3);
        locusElement.factory.construction.steps.insert(0, 4);
        Drawing.updating = true;
        locusElement.factory.construction.repaint = false;
        
        direction = 1;
        angle = angleStart;
        param = 0;
        interpolated.lerp((Interpolatable) startVector, (Interpolatable) endVector, angle);
        currentPoint.assign(interpolated);
        transform.apply(driver, currentPoint);
        locusElement.factory.construction.addTransform(transform);

        storeElement(traced);

        if (!traced.onCurve)
            return 1;
        else
            return 0;
    }

    @Override
    public int stepAndCheck(double step, Vec dest) {
        // Same snapping to whole param values as in Locus, but lastStep is not updated here.
        double t = step * direction;
        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + t))
            t = Math.ceil(param) - param;
        if (direction == -1 && Math.floor(param) != param
                && Math.floor(param) > Math.floor(param + t))
            t = Math.floor(param) - param;
        param += t;

        // With no factor π, angleStart 0.3 and param 0.25 give angle 0.55.
        angle = angleStart + param;

        interpolated.lerp((Interpolatable) startVector, (Interpolatable) endVector, angle);
        currentPoint.assign(interpolated);
        transform.apply(driver, currentPoint);
        locusElement.factory.construction.addTransform(transform);
        if (((LocusElement) created[0]).dirty) {
            locusElement.factory.addStep(3);
            locusElement.factory.addStep(2);
        }

        // Leaving the curve ends the trace instead of reversing, and dest then keeps its earlier
        // value.
        if (!target.onCurve)
            return 3;
        dest.assign(target.position);
        // Stop when the driving point reaches either end of the segment
        if(secondary instanceof Edge) {            
            // The driver's operation must be a PointOnLine; a ratio of 0.9999 or more, or below
            // 0.00001, counts as an end of the segment.
            double ratio = ((PointOnLine) ((ElementReference) driver).operation).ratio.re;            
            if(ratio >= 0.9999 || ratio < 0.00001)
                return 3;
        }

        if (param == Math.ceil(param) && direction == 1 && dest.distance(startPoint) < 1.0E-6)
            return 3;

        return 0;
    }
    
    @Override
    public int advance(double step) {
        // Same step as stepAndCheck, but it watches traced and tests closure with matchesSaved
        // against the snapshot from startTracing; no position is written out.
        double t = step * direction;
        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + t))
            t = Math.ceil(param) - param;
        if (direction == -1 && Math.floor(param) != param
                && Math.floor(param) > Math.floor(param + t))
            t = Math.floor(param) - param;
        param += t;

        angle = angleStart + param;

        interpolated.lerp((Interpolatable) startVector, (Interpolatable) endVector, angle);
        currentPoint.assign(interpolated);
        transform.apply(driver, currentPoint);
        locusElement.factory.construction.addTransform(transform);
        if (((LocusElement) created[0]).dirty) {
            locusElement.factory.addStep(3);
            locusElement.factory.addStep(2);
        }

        if (!traced.onCurve)
            return 3;
        if(secondary instanceof Edge) {            
            double ratio = ((PointOnLine) ((ElementReference) driver).operation).ratio.re;            
            if(ratio >= 0.9999 || ratio < 0.00001)
                return 3;
        }

        if (param == Math.ceil(param) && direction == 1) {
            if (matchesSaved(traced)) {
                return 3;
            }
        }
        return 0;
    }

    @Override
    public void updateGeometry() {
        ((LocusElement) created[0]).needsUpdate = true;
        ((LocusElement) created[0]).isDirty();
        updateFromMode();
    }
     
    @Override
    public void updateFromMode() {
        if(Drawing.updating) return;
        switch (mode) {
        // Modes 0 and 2 compute the same vectors as in Locus but leave startVector and endVector
        // as they were.
        case 0:
            baseObject.getCenter(center);
            center.dehomogenize();
            origin.assign(driver.position).dehomogenize();

            radius = Math.sqrt((center.re0 - origin.re0) * (center.re0 - origin.re0)
                    + (center.re1 - origin.re1) * (center.re1 - origin.re1));

            ax = radius;
            ay = 0;
            az = 0;
            bx = 0;
            by = radius;
            bz = 0;

            angleStart = phaseOffset+Math.atan2(center.re0 - origin.re0, center.re1 - origin.re1);
            break;

        case 1:
            // A ClassCastException anywhere in this block marks the result invalid. Fields
            // assigned before the failing line keep their new values.
            try {
            startVector.assign(((PointNode) secondary.operation.getInputs()[0]).position).dehomogenize();
            endVector.assign(((PointNode) secondary.operation.getInputs()[1]).position).dehomogenize();
            double ratio = ((PointOnLine) driver.operation).ratio.re;
            center.assign(secondary.position).normalize();
            origin.assign(driver.position).normalize();
            offset.cross(center, origin);
            radius = Math.sqrt((center.re0 - origin.re0) * (center.re0 - origin.re0)
                    + (center.re1 - origin.re1) * (center.re1 - origin.re1));
            ax = offset.re0;
            ay = offset.re1;
            az = offset.re2;
            bx = origin.re0;
            by = origin.re1;
            bz = origin.re2;

            center.setReal3(0, 0, 0);            
            // angleStart takes the driver's ratio, which startTracing and traceOnce pass to lerp
            // at param 0.
            angleStart = ratio;
            created[0].valid = true;
            } catch(ClassCastException e) {
                created[0].valid = false;
                
            }
            break;

        case 2:
            origin.cross(driver.position, Vec.unitZ);
            offset.setReal3(-origin.re1, origin.re0, 0);
            ax = offset.re0;
            ay = offset.re1;
            az = offset.re2;
            bx = origin.re0;
            by = origin.re1;
            bz = origin.re2;

            angleStart = 0;
            center.setReal3(0, 0, 0);
            break;
        }

    }


    
}
