package app.editor;

import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.PGElement;

public abstract class TransformElement extends PointSetElement {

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
        Selection s = factory.scene.selectionManager.getSelection();

        Selection t0 = new Selection(), t1 = new Selection();
        for (int i = 0; i < s.size(); ++i) {
            // t0 is reused for every pair, so it is emptied before this element and the current
            // selected element are added.
            t0.clear();
            t0.add(this);
            t0.add(s.get(i));

            Transform t = new Transform();
            if (t.accepts(t0)) {
                t.setup(t0);
                t.setFactory(factory);
                t.setView(factory.scene.getView());
                t.prepare();
                t.compute();
                t.finish();

                PGElement[] vec = t.getResults();
                PGElement r = factory.addElement(vec[0]);
                t1.add(r);

                // Coordinates and style are copied only when addElement returned the same instance
                // it was given. Any other returned element is left unchanged.
                if (r == vec[0]) {
                    r.applyAttribute(new Coords(s.get(i).getCoordinates()));
                    if (r instanceof PathLocus || r instanceof ElementData)
                        r.applyAttribute(new ArrowStyle(s.get(i), s.get(i).getAppearance()));
                }
            }
        }

        // The selection is replaced once, after all pairs, and t1 holds only the added results.
        factory.scene.setSelection(t1);
        factory.commandQueue.setState((SelectionState) null);
        ElementFactory.refresher.reconfigure(factory);
        return true;
    }

    @Override
    public String getTypeName() {
        return "Tr";
    }
}
