/*
 * Replaces the traced curve with a conic fitted to five nearby points of the locus and shows it as
 * a Circle element's matrix. updateGeometry samples the points with a short trace and combines two
 * conics built from line pairs through them.
 */
package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.Drawing;
import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.Vector2Cache;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class LocusConic extends Locus implements Definable {
    public Vector2Cache conicPath;
    public Vec sampleA = new Vec();
    public Vec sampleB = new Vec();
    public Vec sampleC = new Vec();
    public Vec sampleD = new Vec();
    public Vec tangentPoint = new Vec();
    public Vec dualPoint = new Vec();
    public Vec polarPoint = new Vec();
    public Complex solverA = new Complex();
    public Complex solverB = new Complex();
    public Vector2Cache dualConic = new Vector2Cache();
    public Vec diffA = new Vec();
    public Vec diffB = new Vec();
    public Vector2Cache resultConic = new Vector2Cache();
    public Vec sumA = new Vec();
    public Vec sumB = new Vec();

    // Fits a conic through five sampled points of the locus
    @Override
    public void updateGeometry() {        
        if(Drawing.updating) return;
        updateFromMode();
        Drawing.updating = true;
        traceOnce(sampleA);
        // Samples lie 0.01 of param (0.01π of angle) apart; showLocus must run before updating is
        // cleared.
        advanceOnly(0.01, sampleB);
        advanceOnly(0.01, sampleC);
        advanceOnly(0.01, sampleD);
        advanceOnly(0.01, tangentPoint);
        showLocus(); 
        Drawing.updating = false;
        // resultConic is built from lines B×C and A×D, and dualConic from A×B and C×D; all four
        // samples lie on both line pairs.
        sumB.cross(sampleB, sampleC);
        sumA.cross(sampleA, sampleD);
        resultConic.setFromVecProduct(sumB, sumA).doubleSymmetric().normalize().scale(4);
        diffA.cross(sampleA, sampleB);
        diffB.cross(sampleC, sampleD);
        dualConic.setFromVecProduct(diffA, diffB).doubleSymmetric().normalize().scale(4);        
        polarPoint.assign(tangentPoint);               
        polarPoint.multiply(dualConic);
        // The weights are minus tangentPoint's value under dualConic and its value under
        // resultConic, so at tangentPoint the weighted sum cancels to zero.
        solverA.setProductVec(tangentPoint, polarPoint);
        solverA.negate();
        dualPoint.assign(tangentPoint);
        dualPoint.multiply(resultConic);
        solverB.setProductVec(tangentPoint, dualPoint);
        resultConic.scaleBy(solverA);
        dualConic.scaleBy(solverB);
        resultConic.add(dualConic);
        resultConic.normalize();
        conicPath.set(resultConic);
        // A Line target gives the conic of the lines: the curve they touch is its inverse.
        if(target instanceof Line)
            conicPath.invert();
        conicPath.normalize();        
    }

    @Override
    public PGElement[] createElements(ElementFactory ef) {
        // conicPath refers to the Circle's own matrix, so updateGeometry updates the shown element
        // directly.
        created = new PGElement[] { new Circle(ef)};
        created[0].operation = this;
        conicPath = ((Circle) created[0]).matrix;
        return created;
    }

}
