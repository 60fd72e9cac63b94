package de.telnetec.algorithms;

import app.editor.Circle;
import editor.Construction;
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
        // Guards against running again while the sampling sets off nested updates.
        if(Construction.updating) return;
        updateFromMode();
        Construction.updating = true;
        traceOnce(sampleA);
        advanceOnly(0.01, sampleB);
        advanceOnly(0.01, sampleC);
        advanceOnly(0.01, sampleD);
        advanceOnly(0.01, tangentPoint);
        // Restores the construction before the samples are combined, since the trace moved the
        // driver.
        showLocus(); 
        Construction.updating = false;
        sumB.cross(sampleB, sampleC);
        sumA.cross(sampleA, sampleD);
        resultConic.setFromVecs(sumB, sumA).normalize().scale(4);
        diffA.cross(sampleA, sampleB);
        diffB.cross(sampleC, sampleD);
        dualConic.setFromVecs(diffA, diffB).normalize().scale(4);        
        polarPoint.assign(tangentPoint);               
        polarPoint.multiply(dualConic);
        solverA.setSum(tangentPoint, polarPoint);
        solverA.negate();
        dualPoint.assign(tangentPoint);
        dualPoint.multiply(resultConic);
        solverB.setSum(tangentPoint, dualPoint);
        resultConic.subtract(solverA);
        dualConic.subtract(solverB);
        resultConic.add(dualConic);
        resultConic.invert();
        conicPath.set(resultConic);
        // Clipping applies only when the target is a Line.
        if(target instanceof Line)
            conicPath.clipTo(resultConic);
        conicPath.normalize();        
    }

    @Override
    public PGElement[] createElements(ElementFactory ef) {
        created = new PGElement[] { new Circle(ef)};
        created[0].algorithm = this;
        created[0].derived = true;
        conicPath = ((Circle) created[0]).path;
        return created;
    }

}
