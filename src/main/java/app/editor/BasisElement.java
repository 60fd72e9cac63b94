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

  public Transform primaryVector = new Transform();
  public Transform secondaryVector = new Transform();
  public BasisCalculator basisHelper = new BasisCalculator();
  public Vector members = new Vector();
  public Transform tempVector = new Transform();
  public Transform tempVector2 = new Transform();

  public BasisElement(Workspace parent) {
    super(parent);
  }

  /**
   * Binds the helper to this element lazily on first update.
   */
  public void updateBasis() {
    if (basisHelper.getElement() == null)
      basisHelper.setElement(this);
    basisHelper.update();
  }

  @Override
  public boolean isValid() {
    // Valid only once the primary transform has a nonzero kind.
    return primaryVector.kind != 0;
  }

  @Override
  public void saveState(StateStore store) {
    super.saveState(store);
    StateStore p = store;
    // Must stay in the same order as loadState, since values are read back positionally.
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
  public void loadState(StateStore store) {
    super.loadState(store);
    StateStore p = store;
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
    // Equal when of the exact same class and with the same primary transform; the secondary one is
    // not compared.
    return (other.getClass() == getClass())
            && ((BasisElement) other).primaryVector.equalsTransform(primaryVector);
  }

  @Override
  public String getDescription(Kernel kernel) {
    // Labels depend on the algorithm's basis type; unknown types give a placeholder.
    switch (((Basis) algorithm).type) {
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
    // Clicking toggles whether this basis is the editor's active one.
    if (workspace.editor.getActiveBasis() == this)
      workspace.editor.setActiveBasis((BasisElement)null);
    else
      workspace.editor.setActiveBasis(this);
    return true;
  }

  public void setAsGeometry() {

  }

  @Override
	public String getTypeAbbreviation() {
    return "Bas";
  }

  @Override
  public boolean isBasis() {
    return true;
  }

  @Override
  public VisitResult accept(ElementVisitor visitor) {
    return visitor.visit(this);
  }

  /**
	 * Transform along the primary direction
	 */
  public Vec transformPrimary(Vec v) {
    // Identity transforms are skipped; the vector is changed in place and returned.
    if (!primaryVector.isIdentity)
      v.applyTransform(primaryVector);
    return v;
  }

  public Vec transformSecondary(Vec v) {
    if (!secondaryVector.isIdentity)
      v.applyTransform(secondaryVector);
    return v;
  }

  public Vec inverseSecondary(Vec v) {
    if (!secondaryVector.isIdentity)
      v.applyInverse(secondaryVector);
    return v;
  }

  public Vec inversePrimary(Vec v) {
    if (!primaryVector.isIdentity)
      v.applyInverse(primaryVector);
    return v;
  }

  /**
   * Conjugates b by the secondary transform, S*b*S^-1, writing the result into b. Uses the two
   * temp fields, so calls must not overlap.
   */
  public Transform combine(Transform b) {
    tempVector.set(secondaryVector).invert();
    tempVector2.set(secondaryVector).multiply(b).multiply(tempVector);
    b.set(tempVector2);
    return b;
  }

  public Transform applyPrimary(Transform b) {
    if (!primaryVector.isIdentity)
      b.multiply(primaryVector);
    return b;
  }
}
