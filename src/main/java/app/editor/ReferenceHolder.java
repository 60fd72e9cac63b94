/*
 * Every copy operation shares the same SceneChange reference instead of duplicating it, and
 * equalsValue compares by identity. Each method that takes an argument casts it to
 * ReferenceHolder, so any other type throws ClassCastException. reset leaves the value unchanged.
 */
package app.editor;

import java.io.Serializable;

/**
 * Holds a reference to a change.
 */
public class ReferenceHolder implements CopyableValue, Prototype, Serializable {
    public SceneChange value;
    public void copyFrom(CopyableValue f) { this.value = ((ReferenceHolder)f).value; }
    public CopyableValue copy() {
        CopyableValue c = new ReferenceHolder();
        c.copyFrom(this);
        return c;
    }
    public Prototype newInstance() { return new ReferenceHolder(); }
    @Override
    public Object clone() {ReferenceHolder r = new ReferenceHolder(); r.copyFrom(this); return r; }
    public boolean equalsValue(Object o) { return value == ((ReferenceHolder)o).value; }
    public void reset() {}
    public void copyTo(Object o) { ((ReferenceHolder)o).copyFrom(this); }
    public void assignFrom(Object o) { copyFrom((ReferenceHolder)o);
    }
}
