/*
 * Shows a locus that is a single line or point: a short trace gives two samples 0.01 apart, and
 * their normalized cross product becomes the position of the created element.
 */
package de.telnetec.algorithms;

import app.editor.Drawing;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Line;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class LocusFlat extends Locus implements Definable {
    public Vec pointVector;
    public Vec sampleA = new Vec();
    public Vec sampleB = new Vec();

    @Override
    public void updateGeometry() {
        if(Drawing.updating) return;
        updateFromMode();
        Drawing.updating = true;
        traceOnce(sampleA);
        advanceOnly(0.01, sampleB);
        showLocus(); 
        Drawing.updating = false;
        pointVector.cross(sampleA, sampleB).normalize();
    }

    @Override
    public PGElement[] createElements(ElementFactory ef) {
        // An ElementReference target gives a Line result, and any other target gives an
        // ElementReference; pointVector is that element's own position.
        if (target instanceof ElementReference)
            created = new PGElement[] { new Line(ef)};
        else
            created = new PGElement[] { new ElementReference(ef)};
        created[0].operation = this;
        pointVector = ((PointNode) created[0]).position;
        return created;
    }

}
