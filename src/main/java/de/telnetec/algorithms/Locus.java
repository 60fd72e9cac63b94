/*
 * Traces a locus by moving a driving point along a path and following where a dependent element
 * goes. setParents picks the path kind from the parents and updateFromMode turns it into two
 * vectors a and b and a center. Each path position is sin(angle)*a + cos(angle)*b + center, with
 * angle = angleStart + param*π. A trace starts with startTracing or traceOnce, takes repeated
 * advance or stepAndCheck calls, and ends with showLocus, which reverts the drawing setup made at
 * the start. While Drawing.updating is set, updateFromMode leaves the path alone, so moving the
 * driver during a trace does not redefine it.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.Circle;
import app.editor.Drawing;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Line;
import app.editor.LocusElement;
import app.editor.PathTransform;
import app.editor.PointNode;
import app.editor.Polygon;
import app.editor.Edge;
import app.editor.Selection;
import app.editor.Vector2Cache;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

public class Locus extends ConstraintBase implements Definable {
    /**
     * Element that shows the traced curve, set by createElements; advance reads its factory, so
     * createElements must have run first.
     */
    public LocusElement locusElement;
    /** The step's outputs, as createElements made them (ConstraintBase keeps them as elements). */
    public PGElement[] created;
    /**
     * Path kind, 0, 1 or 2, chosen by setParents and read by updateFromMode.
     */
    public int mode = 0;
    /**
     * Point moved by the trace; its operation is cast to PathTransform at every trace start and
     * applied to currentPoint at each step.
     */
    public PointNode driver;
    /**
     * The traced parent as a PointNode; setParents leaves it as it was when the traced parent is
     * of another kind.
     */
    public PointNode target;
    /**
     * Third parent of any kind; startTracing and advance watch it, while traceOnce and
     * stepAndCheck watch target.
     */
    public PGElement traced; 
    public Vec origin = new Vec();
    public Vec offset = new Vec();
    public Vec spare = new Vec();
    /**
     * Added to every path position; modes 1 and 2 zero it.
     */
    public Vec center = new Vec();
    public Vec currentPoint = new Vec();
    /**
     * Target position recorded by traceOnce for the closure test in stepAndCheck.
     */
    public Vec startPoint = new Vec();
    public Circle baseObject;
    public Vector2Cache pathPoints = new Vector2Cache();

    /**
     * A phaseOffset of π makes the mode 0 path start at the driver's own position, as worked out
     * in updateFromMode.
     */
    public double radius, phaseOffset = Math.PI;
    /**
     * Components of the path vectors a (ax, ay, az) and b (bx, by, bz).
     */
    public double ax, ay, az, bx, by, bz;
    /**
     * angle = angleStart + param*π, so each whole unit of param is half a turn and param 2 is a
     * full turn.
     */
    public double angleStart, angle, param;
    /**
     * +1 or -1; flipped whenever a step takes the watched element off its curve.
     */
    public int direction;
    public PathTransform transform;

    public PointNode secondary;

    /**
     * Set when the traced parent is not a PointNode.
     */
    public boolean degenerate;
    /**
     * Size of the last step; non-negative for a non-negative step, because t always carries
     * direction's sign.
     */
    public double lastStep;
    
    /**
     * Snapshots written by storeElement at trace start and compared by matchesSaved; built with no
     * factory.
     */
    public Edge savedLine = new Edge(null);
    public PointNode savedPoint = new PointNode(null);
    public Circle savedCircle = new Circle(null);
    public Polygon savedPolygon = new Polygon(null);

    // Kind of element last stored by storeElement
    public static int STATE_NONE = 0;
    public static int STATE_CIRCLE = 1;
    public static int STATE_POINT = 2;
    public static int STATE_POLYGON = 3;
    public static int STATE_LINE = 4;
    
    /**
     * With STATE_NONE, matchesSaved always returns false.
     */
    public int state = STATE_NONE;
	/**
	 * Set by classify; tells setupFromTemplate which parent order to use when the selection holds
	 * a line.
	 */
	private boolean reversed = false;

	public LocusElement getLocusElement() {
		return locusElement;
	}
	
    @Override
    public boolean isLocus() {
        return true;
    }

    /**
     * Writes e's current geometry into the snapshot object of its kind, not a reference to e
     * itself, since the trace keeps changing e.
     */
    public void storeElement(PGElement e) {
        // Returns early, so none of the later checks can also run for an Edge and overwrite the
        // line state.
        if (e instanceof Edge) {
            savedLine.position.assign(((PointNode) e).position);
            savedLine.startVertex.assign(((Edge) e).startVertex);
            savedLine.endVertex.assign(((Edge) e).endVertex);
            state = STATE_LINE;
            return;
        }
        // These checks are not exclusive; an element of several kinds ends with the state of the
        // last one that matches.
        if (e instanceof PointNode) {
            savedPoint.position.assign(((PointNode) e).position);
            state = STATE_POINT;
        }
        if (e instanceof Circle) {
            savedCircle.matrix.assign(((Circle) e).matrix);
            state = STATE_CIRCLE;
        }
        if (e instanceof Polygon) {
            Vector v = ((Polygon) e).vertices;
            // The first polygon builds one holder per vertex. Later calls overwrite those holders
            // by index, so the polygon must not have gained vertices since.
            if (savedPolygon.vertices.size() == 0) {
                for (int j = 0; j < v.size(); j++) {
                    ElementReference enew = new ElementReference(null);
                    ElementReference er = (ElementReference) v.get(j);
                    enew.position.assign(er.position);
                    savedPolygon.vertices.addElement(enew);
                }
            } else {
                for (int j = 0; j < v.size(); j++) {
                    ElementReference er = (ElementReference) v.get(j);
                    ((ElementReference) savedPolygon.vertices.elementAt(j)).position.assign(er.position);
                }
            }
            state = STATE_POLYGON;
        }
    }

    /**
     * Compares e with the snapshot of the last stored kind, within 1e-6 per point. The casts
     * require e to be of that kind.
     */
    public boolean matchesSaved(PGElement e) {
        if (state == STATE_LINE) {
            return (savedLine.position.distance(((PointNode) e).position) < 1.0E-6
                    && savedLine.startVertex.distance(((Edge) e).startVertex) < 1.0E-6 && savedLine.endVertex
                    .distance(((Edge) e).endVertex) < 1.0E-6);
        }
        if (state == STATE_POINT)
            return savedPoint.position.distance(((PointNode) e).position) < 1.0E-6;
        if (state == STATE_CIRCLE)
            return savedCircle.matrix.isClose(((Circle) e).matrix);
        if (state == STATE_POLYGON)
            return savedPolygon.matches(e);
        return false;
    }

    /**
     * Prepares the drawing, puts the driver at the path start (param 0) and snapshots traced so
     * that advance can detect a closed loop. Returns 1 if traced is then off its curve, else 0.
     */
    public int startTracing() {
        transform = (PathTransform) driver.operation;

        ElementFactory ef = driver.getKernel();
        // These step-list changes, the updating flag and the repaint switch are what showLocus
        // reverts, so every trace start needs a matching showLocus. The updating flag also freezes
        // the path in updateFromMode.
        ef.construction.steps.add(3);
        ef.construction.steps.insert(0, 4);
        Drawing.updating = true;
        ef.construction.repaint = false;

        direction = 1;
        angle = angleStart;
        param = 0;
        // sin goes with a and cos with b; at angleStart this is the path's start point.
        double ca = Math.sin(angle), cb = Math.cos(angle);
        currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az + cb
                * bz + center.re2);
        transform.apply(driver, currentPoint);
        ef.construction.addTransform(transform);

        storeElement(traced);

        if (!traced.onCurve)
            return 1;
        else
            return 0;
    }
    
    /**
     * Same start as startTracing, but it watches target. target's position goes into startPoint
     * for the closure test and into dest. Returns 1 if target is off its curve; target must be
     * set.
     */
    public int traceOnce(Vec dest) {
        transform = (PathTransform) driver.operation;

        Drawing c = driver.getKernel().construction;
        c.steps.add(3);
        c.steps.insert(0, 4);
        Drawing.updating = true;
        c.repaint = false;

        direction = 1;
        angle = angleStart;
        param = 0;
        double ca = Math.sin(angle), cb = Math.cos(angle);
        currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az + cb
                * bz + center.re2);
        transform.apply(driver, currentPoint);
        c.addTransform(transform);

        startPoint.assign(target.position);
        dest.assign(target.position);

        if (!target.onCurve)
            return 1;
        else
            return 0;
    }
    


    /**
     * Ends a trace: undoes the step-list, flag and repaint changes of the trace start, then
     * replays the construction list stored under the driver's operation.
     */
    public int showLocus() {
        ElementFactory ef = driver.getKernel();
        ef.construction.steps.insert(4, 0);
        ef.construction.steps.remove(3);
        Drawing.updating = false;
        Vector cstruct = (Vector) ef.construction.lookup.get(driver.operation);

        ef.construction.replay(cstruct);
        ef.construction.repaint = true;

        return 0;
    }

    // Repeats the step while dest.xImag is nonzero, giving up after ten retries
    public int advanceWithEndpoint(double dt, Vec dest) {
    	// Runs stepAndCheck at most eleven times, the first call plus ten retries. If im0 is still
    	// nonzero after the eleventh, the result is 4; otherwise it is the last call's result.
    	int tries = 0;
    	int ret = stepAndCheck(dt, dest);
    	while(dest.im0 != 0) {
    		tries++;
    		if(tries > 10)
    			return 4;
    		ret = stepAndCheck(dt, dest);
    	}
    	
    	return ret;
    }

    // Returns 3 once the target is back at its start point after a whole turn
    public int stepAndCheck(double step, Vec dest) {

        // Needs a trace started by traceOnce, which sets transform and startPoint; dest receives
        // target's position after the step.
        ElementFactory ef = driver.getKernel();

        double t = step * direction;
        // A forward step is cut short so it ends exactly on the next whole param, because closure
        // is tested only there. With param 0.95 and step 0.1, ceil gives 1 and 2, so t becomes
        // 0.05 and param lands on 1.0.
        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + t))
            t = Math.ceil(param) - param;
        // The same holds backwards with floor: param 0.05 and step 0.1 give t = -0.05, and param
        // lands on 0.
        if (direction == -1 && Math.floor(param) != param
                && Math.floor(param) > Math.floor(param + t))
            t = Math.floor(param) - param;
        lastStep = t * direction;
        param += t;

        angle = angleStart + param * Math.PI;

        double ca = Math.sin(angle), cb = Math.cos(angle);
        currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az + cb
                * bz + center.re2);
        transform.apply(driver, currentPoint);
        ef.construction.addTransform(transform);
        if (((LocusElement) created[0]).dirty) {
            ef.addStep(3);
            ef.addStep(2);
        }

        // Each pass flips direction and takes t the other way. param therefore alternates between
        // its value before and after this step until target is back on its curve.
        while (!target.onCurve) {
            direction *= -1;
            t *= -1;
            param += t;

            angle = angleStart + param * Math.PI;
            ca = Math.sin(angle);
            cb = Math.cos(angle);
            currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az
                    + cb * bz + center.re2);

            transform.apply(driver, currentPoint);
            ef.construction.addTransform(transform);
            if (((LocusElement) created[0]).dirty) {
                ef.addStep(3);
                ef.addStep(2);
            }

        }
        dest.assign(target.position);

        // Closure counts only at a whole param reached while going forward.
        if (param == Math.ceil(param) && direction == 1 && dest.distance(startPoint) < 1.0E-6)
            return 3;

        return 0;
    }
    
    /**
     * Same stepping as stepAndCheck, with these differences: it takes the factory from
     * locusElement and watches traced. It writes no position, and it tests closure with
     * matchesSaved against the snapshot from startTracing.
     */
    public int advance(double step) {
        ElementFactory ef = locusElement.factory;

        double t = step * direction;
        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + t))
            t = Math.ceil(param) - param;
        if (direction == -1 && Math.floor(param) != param
                && Math.floor(param) > Math.floor(param + t))
            t = Math.floor(param) - param;
        lastStep = t * direction;
        param += t;

        angle = angleStart + param * Math.PI;

        double ca = Math.sin(angle), cb = Math.cos(angle);
        currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az + cb
                * bz + center.re2);
        transform.apply(driver, currentPoint);
        ef.construction.addTransform(transform);
        if (((LocusElement) created[0]).dirty) {
            ef.addStep(3);
            ef.addStep(2);
        }

        while (!traced.onCurve) {
            direction *= -1;
            t *= -1;
            param += t;

            angle = angleStart + param * Math.PI;
            ca = Math.sin(angle);
            cb = Math.cos(angle);
            currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az
                    + cb * bz + center.re2);

            transform.apply(driver, currentPoint);
            ef.construction.addTransform(transform);
            if (((LocusElement) created[0]).dirty) {
                ef.addStep(3);
                ef.addStep(2);
            }

        }
        if (param == Math.ceil(param) && direction == 1) {
            if (matchesSaved(traced)) {
                return 3;
            }
        }
        return 0;
    }
    /**
     * A plain step with no snapping to whole values, no turning back and no closure test. dest
     * receives target's position; LocusConic and LocusFlat use this step to take closely spaced
     * samples.
     */
    public int advanceOnly(double step, Vec dest) {
        double t = step * direction;
        param += t;

        angle = angleStart + param * Math.PI;

        double ca = Math.sin(angle), cb = Math.cos(angle);
        currentPoint.setReal3(ca * ax + cb * bx + center.re0, ca * ay + cb * by + center.re1, ca * az + cb
                * bz + center.re2);
        transform.apply(driver, currentPoint);
        driver.getKernel().construction.addTransform(transform);
       dest.assign(target.position);
        return 0;
    }

    

    /**
     * Flags the locus element for update and rebuilds the path; created[0] must be a LocusElement.
     */
    public void updateGeometry() {
        ((LocusElement) created[0]).needsUpdate = true;
        // Keeps dirty up to date for the trace's steps.
        ((LocusElement) created[0]).isDirty();
        updateFromMode();

    }

    public void updateFromMode() {

        // During a trace the driver moves, so rebuilding the path here would shift it under the
        // trace.
        if (Drawing.updating) {
            return;
        }

        switch (mode) {

        // angleStart puts the path start at the driver. With center (0,0) and driver (3,0), radius
        // is 3 and atan2(-3, 0) is -π/2. Adding π gives π/2, so sin and cos give the point (3, 0).
        case 0:
            baseObject.getCenter(center);
            center.dehomogenize();
            origin.assign(driver.position).dehomogenize();

            // Only the first two dehomogenized coordinates count, so this is a planar distance.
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
            // Both points are normalized; a is their cross product and b is the driver itself, so
            // angle 0 starts at the driver. center is zeroed only after it has fed the cross
            // product.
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
            angleStart = 0;
            break;

        case 2:
            // a is b turned a quarter turn in the first two coordinates: for b = (x, y, z), a =
            // (-y, x, 0).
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

    @Override
    public void setParents(PGElement[] newp) {
        // Parent order is driver, path parent, traced element. A Line driver selects mode 2;
        // otherwise a Circle second parent selects mode 0, and any other second parent selects
        // mode 1.
        super.setParents(newp);
        driver = (PointNode) parents[0];
        if (parents[0] instanceof Line) {
            mode = 2;
            secondary = (PointNode) parents[1];
        } else if (parents[1] instanceof Circle) {
            mode = 0;
            baseObject = (Circle) parents[1];
        } else {
            mode = 1;
            secondary = (PointNode) parents[1];
        }

        traced = parents[2];
        if (!(traced instanceof PointNode))
            degenerate = true;
        else
            target = (PointNode) parents[2];
    }

    public boolean isValidFor(Selection newp) {
        // Accepts two selected elements plus either one point or one line, not both. The first
        // element must have that point or line among its dependents, and the second's operation
        // must not be a PathTransform.
        return (newp.size() == 2 && newp.pointCount() == 1 && newp.lineCount() == 0
                && ((ElementReference) newp.get(0)).getDependents().contains(newp.pointAt(0)) && !(newp
                .get(1).operation instanceof PathTransform))
                || (newp.size() == 2 && newp.pointCount() == 0 && newp.lineCount() == 1
                        && ((ElementReference) newp.get(0)).getDependents().contains(newp.lineAt(0)) && !(newp
                        .get(1).operation instanceof PathTransform));
    }

    public void setupFromTemplate(Selection newp) {
        // With a point, the first element becomes the driver. With a line, the reversed flag set
        // by classify decides whether the line is the path parent or the driver, so classify must
        // run first.
        if (newp.size() == 2 && newp.pointCount() == 1 && newp.lineCount() == 0) {
            setParents(new PGElement[] { newp.get(0), newp.pointAt(0), newp.get(1) });
        }
        if (newp.size() == 2 && newp.pointCount() == 0 && newp.lineCount() == 1 && reversed) {
            setParents(new PGElement[] { newp.get(0), newp.lineAt(0), newp.get(1) });
        }
        if (newp.size() == 2 && newp.pointCount() == 0 && newp.lineCount() == 1 && !reversed) {
            setParents(new PGElement[] { newp.lineAt(0), newp.get(0), newp.get(1) });
        }
    }

    public PGElement[] createElements(ElementFactory ef) {

        locusElement = new LocusElement(ef);
        created = new PGElement[] { locusElement };
        locusElement.operation = this;
        // hasConicTarget reads target, so setParents must have run or conicTarget ends up false.
        locusElement.conicTarget = hasConicTarget();
        
        return created;
    }

    public int classify(Selection newp) {
        // Reports selection progress: 1 for empty, 2 after one element, 3 after a lone line, 4 for
        // a complete pair with the dependency, 0 otherwise. The point form of 4 also needs
        // reversed, which only result 2 sets.
        if (newp.size() == 0 && newp.pointCount() == 0 && newp.lineCount() == 0)
            return 1;
        if (newp.size() == 1 && newp.pointCount() == 0 && newp.lineCount() == 0) {
            reversed = true;
            return 2;
        }
        if (newp.size() == 0 && newp.pointCount() == 0 && newp.lineCount() == 1) {
            reversed = false;
            return 3;
        }

        if ((newp.size() == 1 && newp.pointCount() == 1 && newp.lineCount() == 0 && reversed && ((ElementReference) newp
                .get(0)).getDependents().contains(newp.pointAt(0)))
                || (newp.size() == 1 && newp.pointCount() == 0 && newp.lineCount() == 1 && ((ElementReference) newp
                        .get(0)).getDependents().contains(newp.lineAt(0)))) {

            return 4;
        }

        return 0;

    }
    
    /**
     * The locus's own settings in a file (LocusElement): children only, children in a frame, and
     * the target count of a fast trace.
     */
    @Override
    public void write(PrintWriter pw, PGElement el) {
        // Booleans are stored as 1 or 0; nothing is written while locusElement is unset.
        if (locusElement != null) {
            writeProperty(pw, el, "CHILDREN", locusElement.childrenOnly ? 1 : 0);
            writeProperty(pw, el, "FRAME", locusElement.useChildFrame ? 1 : 0);
            writeProperty(pw, el, "COUNT", locusElement.targetCount);
        }
    }

    @Override
    public void setValue(String name, Complex value) {
        // A nonzero real part turns a flag on. COUNT is truncated, so 2.7 becomes 2, and names not
        // handled here go to ConstraintBase.
        if (locusElement != null && name.equals("CHILDREN")) {
            locusElement.childrenOnly = value.re != 0;
        } else if (locusElement != null && name.equals("FRAME")) {
            locusElement.useChildFrame = value.re != 0;
        } else if (locusElement != null && name.equals("COUNT")) {
            locusElement.targetCount = (int) value.re;
        } else {
            super.setValue(name, value);
        }
        // Any property change, including one passed to ConstraintBase, marks the element for
        // update.
        locusElement.needsUpdate = true;
    }

    public boolean hasConicTarget() {
        // True only when target is a Line; false while target is unset.
        return (target instanceof Line);
    }

}
