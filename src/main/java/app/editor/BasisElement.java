/*
 * Holds a basis for transformations as a scene element. It keeps a primary and a secondary
 * transform, a helper that computes the basis maps, and a geometry measured in the basis.
 * updateBasis refreshes the helper and then the geometry, and saveState and loadState persist the
 * transforms and the helper's values. Clicking toggles this element as the document's active
 * basis. The transform methods apply either transform, or its inverse, to vectors and matrices in
 * place.
 */
package app.editor;

import de.telnetec.algorithms.Basis;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * An element that represents a basis for transformations.
 */
public class BasisElement extends AbstractDockablePG {

  public Vector2Cache primaryVector = new Vector2Cache();
  public Vector2Cache secondaryVector = new Vector2Cache();
  /**
   * Declared before transform, whose initializer reads basisHelper.transform. Field initializers
   * run in source order, so moving this below transform would leave basisHelper null there.
   */
  public BasisCalculator basisHelper = new BasisCalculator();
  public Vector members = new Vector();
  /**
   * tempVector and tempVector2 are scratch matrices for combine, reused across calls.
   */
  public Vector2Cache tempVector = new Vector2Cache();
  public Vector2Cache tempVector2 = new Vector2Cache();

  /** The map from the basis's coordinates to the plane's, in the row layout (basisHelper's). */
  public final Vector2Cache transform = basisHelper.transform;

  /** The Euclidean geometry measured in the basis, which the steps made in it compute in. */
  public final EuclideanBasis geometry = new EuclideanBasis();

  {
    // Runs after the field initializers above, so geometry already exists when its owner is set.
    geometry.owner = this;
  }

  public BasisElement(ElementFactory parent) {
    super(parent);
  }

  public void updateBasis() {
    // The helper is bound to this element lazily, on the first update only.
    if (basisHelper.getElement() == null)
      basisHelper.setElement(this);
    basisHelper.update();
    geometry.updateBasis();
  }

  @Override
  public ModeKind getGeometry() {
    return geometry;
  }

  @Override
  public boolean isValid() {
    // Valid only once the primary transform has been computed, and is regular.
    return primaryVector.state == 0 && !primaryVector.isZero();
  }

  @Override
  public void saveState(StateSaver store) {
    super.saveState(store);
    StateSaver p = store;
    // loadState reads these same nine values in this same order; keep the two lists in step.
    p.save(primaryVector);
    p.save(secondaryVector);
    p.save(basisHelper.t);
    p.save(basisHelper.u);
    p.save(basisHelper.transform);
    p.save(basisHelper.inverse);
    p.save(basisHelper.v);
    p.save(basisHelper.e);
    p.save(basisHelper.f);
  }

  @Override
  public void loadState(StateLoader store) {
    super.loadState(store);
    StateLoader p = store;
    p.load(primaryVector);
    p.load(secondaryVector);
    p.load(basisHelper.t);
    p.load(basisHelper.u);
    p.load(basisHelper.transform);
    p.load(basisHelper.inverse);
    p.load(basisHelper.v);
    p.load(basisHelper.e);
    p.load(basisHelper.f);
  }

  @Override
  public boolean isSameAs(PGElement other) {
    // Equal only for the same runtime class and matching primary matrices; the secondary transform
    // is not compared.
    return (other.getClass() == getClass())
            && ((BasisElement) other).primaryVector.equalsMatrix(primaryVector);
  }

  @Override
  public String getDescription(Kernel kernel) {
    // Maps the Basis operation's type 1 to 4 to a name; any other type gives the placeholder
    // below.
    switch (((Basis) operation).type) {
    case 1:
      return "Translation Basis";
    case 2:
      return "Rotation Basis";
    case 3:
      return "Affine Basis";
    case 4:
      return "Projective Basis";

    }
    return "_ ";
  }

  @Override
  public boolean onClick(int x, int y) {
    // A click on the active basis clears it, and a click on any other makes this one active.
    if (document.getActiveBasis() == this)
      document.setActiveBasis((BasisElement)null);
    else
      document.setActiveBasis(this);
    return true;
  }

  public void setAsGeometry() {
    // The steps that follow are made in the basis (a construction file's line B.setAsGeometry();).
    document.setActiveBasis(this);
  }

  @Override
	public String getTypeName() {
    return "Bas";
  }

  @Override
  public boolean isBasis() {
    return true;
  }

  @Override
  public BaseElement accept(HandleFactory visitor) {
    return visitor.create(this);
  }

  /**
	 * Transform along the primary direction
	 */
  public Vec transformPrimary(Vec v) {
    // An identity transform is skipped; otherwise v is changed in place and the same object is
    // returned. The three methods below follow the same rule.
    if (!primaryVector.isIdentity())
      v.applyTransform(primaryVector);
    return v;
  }

  public Vec transformSecondary(Vec v) {
    if (!secondaryVector.isIdentity())
      v.applyTransform(secondaryVector);
    return v;
  }

  public Vec inverseSecondary(Vec v) {
    if (!secondaryVector.isIdentity())
      v.applyInverseTransform(secondaryVector);
    return v;
  }

  public Vec inversePrimary(Vec v) {
    if (!primaryVector.isIdentity())
      v.applyInverseTransform(primaryVector);
    return v;
  }

  public Vector2Cache combine(Vector2Cache b) {
    // Forms secondaryVector times b times the inverse of secondaryVector, multiplied in that
    // order, and writes the result back into b, so b itself is changed and returned.
    tempVector.set(secondaryVector).invert();
    tempVector2.set(secondaryVector).multiply(b).multiply(tempVector);
    b.set(tempVector2);
    return b;
  }

  public Vector2Cache applyPrimary(Vector2Cache b) {
    if (!primaryVector.isIdentity())
      b.multiply(primaryVector);
    return b;
  }
}
