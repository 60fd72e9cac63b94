/*
 * Chains three stages: four vector products, two Vector2Cache values built from pairs of them, and
 * a weighted combination of those whose square root fills result. computeArcVectors separately
 * mixes two vector pairs through triple products with a random vector. Every intermediate lives in
 * a field reused on each call, and outputs go into caller-supplied objects.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public final class ArcGeometry {

    private Vec c = new Vec();
    private Vec d = new Vec();
    private Complex x1 = new Complex();
    private Complex x2 = new Complex();
    private Vector2Cache l2 = new Vector2Cache();

    private Vec a = new Vec();
    private Vec b = new Vec();
    private Vector2Cache l1 = new Vector2Cache();

    private Vec s_toHyp = new Vec(), t_toHyp = new Vec();

    private Complex csf = new Complex(), csc = new Complex(),
                    cdf = new Complex(), cdc = new Complex();
    private Complex s_e1 = new Complex(), s_e2 = new Complex();

    private Vec random = new Vec(), v1 = new Vec(), v2 = new Vec();

    // Builds the four pairwise products of the inputs and passes them on.
    public void computeArcPoints(
        Vec a0, Vec b0,
        Vec a1, Vec b1,
        Vec imagBase, Vector2Cache result
    ) {
        a.product(b0, a1);
        b.product(a0, b1);
        c.product(a0, b0);
        d.product(a1, b1);

        computeArcPointsList(a, b, c, d, imagBase, result);
    }

    public void computeArcPointsList(
        Vec a, Vec b,
        Vec c, Vec d,
        Vec imagBase, Vector2Cache result
    ) {
        l1.setFromVecProduct(a, b);
        l2.setFromVecProduct(c, d);

        computeArcLists(l1, l2, imagBase, result);
    }

    public void computeArcLists(
        Vector2Cache a,
        Vector2Cache b,
        Vec imagBase, Vector2Cache result
    ) {
        // x2 is the negated product of imagBase with its image under b, and x1 the product with
        // its image under a; each input is then scaled by the other one's value and the two are
        // summed.
        v1.set(imagBase);
        v1.transform(b);
        x2.setProductVec(imagBase, v1);

        x2.negate();

        v2.set(imagBase);
        v2.transform(a);
        x1.setProductVec(imagBase, v2);

        // a and b are changed in place, so a caller passing its own caches loses their contents.
        a.multiplyComplex(x2);
        b.multiplyComplex(x1);

        a.add(b);
        a.doubleSymmetric();
        result.assign(a);

        result.sqrtInPlace();
    }

    public void computeArcVectors(
        Vec s_p, Vec t_p,
        Vec s_q, Vec t_q,
        Vec s_out, Vec t_out
    ) {
        // A fresh random vector is the first factor of all four triple products, so the scale of
        // the outputs can differ from call to call.
        random.randomize();

        csf.setTripleVec(random, s_q, s_p);
        csc.setTripleVec(random, s_q, t_p);
        cdf.setTripleVec(random, t_q, s_p);
        cdc.setTripleVec(random, t_q, t_p);

        s_e2.assign(cdc).multiply(csc).sqrt();
        s_e1.assign(cdf).multiply(csf).sqrt();

        s_toHyp.set(s_p).mulComplex(s_e2);
        t_toHyp.set(t_p).mulComplex(s_e1);

        s_out.set(s_toHyp).add(t_toHyp);
        t_out.set(s_toHyp).subtract(t_toHyp);
    }
}
