package app.editor;

import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * A transformation of the plane, made by a step (TrProjection, TrReflection, TrMoebius ...) and
 * applied to elements by the step Transform: clicking it (transformAll) maps each selected element.
 * Its subclasses tell how it maps points, lines and conics. The flags tell which shapes it keeps:
 * a Euclidean map or a similarity keeps circles, a hyperbolic or elliptic one that geometry's.
 */
public abstract class TransformElement extends PointSetElement {

    /**
     * The matrix of the map in the row layout (a point p goes to p.transform(matrix)), and its
     * matrix of cofactors (Vector2Cache.setAdjoint), which maps lines (and, applied as mᵀ, is the
     * inverse map up to a factor). The steps that make the transformation write both.
     */
    public final Vector2Cache matrix = new Vector2Cache(), inverse = new Vector2Cache();

    public boolean euclidean, similarity, hyperbolic, elliptic, conicBased;

    public Vector2Cache getMatrix() {
        return matrix;
    }

    public Vector2Cache getInverseMatrix() {
        return inverse;
    }

    public Vector2Cache matrix() {
        return matrix;
    }

    public Vector2Cache inverseMatrix() {
        return inverse;
    }

    /** The image of the point p (backward: of the inverse map), into out, which may be p. */
    public abstract void mapPoint(Vec p, Vec out, boolean backward);

    /** Whether the map takes lines to lines; a Moebius map takes them to circles. */
    public abstract boolean mapsLines();

    /** The image of the line l (for a map that takes lines to lines), into out, which may be l. */
    public abstract void mapLine(Vec l, Vec out, boolean backward);

    /**
     * The image of the conic c into out (for a Moebius map, of a circle); false when the map has
     * no conic image of it.
     */
    public abstract boolean mapConic(Circle c, Vector2Cache out, boolean backward);

    /** Whether the map keeps circles (their images are circles again). */
    public boolean keepsCircles() {
        return euclidean || similarity;
    }

    private final Vec image = new Vec();

    /** The image of p, in a vector of the element's own (the next call overwrites it). */
    @Override
    public Vec transformPoint(Vec p) {
        mapPoint(p, image.set(p), false);
        return image;
    }

    /** A transformation maps points, lines (segments too) and conics. */
    @Override
    public boolean acceptsSource(PGElement e) {
        return e instanceof ElementReference || e instanceof Line || e instanceof Circle;
    }

    public TransformElement(ElementFactory kernel) {
        super(kernel);
    }

    public int getStepCount() {
        return stepCount;
    }

    /**
     * Created lazily on first access. The public field stays null until a getter runs, so direct
     * reads of it can see null.
     */
    public Vector2Cache getTargets() {
        if (targets == null) {
            this.targets = new Vector2Cache();
        }
        return targets;
    }

    public Vector2Cache getChildren() {
        if (children == null) {
            this.children = new Vector2Cache();
        }
        return children;
    }

    public Vector2Cache getInputs() {
        if (inputs == null) {
            this.inputs = new Vector2Cache();
        }
        return inputs;
    }

    public Vector2Cache getOutputs() {
        if (outputs == null) {
            this.outputs = new Vector2Cache();
        }
        return outputs;
    }

    @Override
    public boolean isDependent() {
        return true;
    }

    public void setStepCount(int n) {
        stepCount = n;
    }

    public Vector2Cache inputs = null, outputs = null;
    public Vector2Cache targets = null;
    public Vector2Cache children = null;
    public int stepCount = 1;
    public boolean fixed = false;
    public boolean hidden = false;
    public boolean selected = false;
    public boolean dirty = false;

    /**
     * Pairs this element with each selected element in turn. When Transform accepts a pair, it
     * runs the transform and adds the first result to the scene. The added elements then become
     * the new selection.
     */
    @Override
    public boolean transformAll(int stepCount, int mode) {
        Selection s = factory.selectionManager.getSelection();

        Selection t0 = new Selection(), t1 = new Selection();
        for (int i = 0; i < s.size(); ++i) {
            // t0 is reused for every pair, so it is emptied before this element and the current
            // selected element are added.
            t0.clear();
            t0.add(this);
            t0.add(s.get(i));

            Transform t = new Transform();
            t.inverse = mode < 0;
            if (t.isValidFor(t0)) {
                t.setupFromTemplate(t0);
                t.setKernel(factory);
                t.setContext(factory.scene.getContext());
                t.initialize();
                t.compute();
                t.finish();

                PGElement[] vec = t.getOutputs();
                PGElement r = factory.addElement(vec[0]);
                t1.add(r);

                // Coordinates and style are copied only when addElement returned the same instance
                // it was given. Any other returned element is left unchanged.
                if (r == vec[0]) {
                    r.setCoords(new Coords(s.get(i).coords));
                    if (r instanceof Edge && s.get(i) instanceof Edge && ((Edge) s.get(i)).arrow != null)
                        ((Edge) r).arrow = new ArrowStyle(r, r.getAppearance());
                }
            }
        }

        // The selection is replaced once, after all pairs, and t1 holds only the added results.
        factory.selectionManager.setSelection(t1);
        factory.selectionTool.setState((SelectionState) null);
        ElementFactory.refresher.schedule(factory);
        return true;
    }

    @Override
    public String getTypeName() {
        return "Tr";
    }
}
