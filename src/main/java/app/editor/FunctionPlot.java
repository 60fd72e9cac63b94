/*
 * Plots its first argument onto the context's canvas when drawing is enabled. evaluate picks the
 * variable to sweep and brackets the work with pushPage and popPage on it. A type-2 result leads
 * to drawCurve, which samples across the x range of the Euclidean views, and a point list leads to
 * drawParametricCurve, which sweeps a parameter range. Both drawers first call readAttributes,
 * which turns modifiers into the flags, colours and expressions they read. Both end with
 * endDrawing, which undoes the single pushStyle that readAttributes may have made.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.Vector;

public class FunctionPlot extends Operator {

    public FunctionPlot(OperatorNode2 outputs) {
        super(outputs);
    }

    @Override
    public Expression evaluate() {
        if (context.drawingEnabled) {
            plotTarget = findPlotVariable();
            plotTarget.pushPage();
            // The variable gets a fixed probe value before args[0] is evaluated, so the type test
            // sees the expression with its variable defined.
            stepValue.setReal(14.457);
            plotTarget.setValue(stepValue);

            Expression expr = args[0].evaluate();
            // Any other result draws nothing, but popPage still runs.
            if (expr.getType() == 2) {
                drawCurve();
            }
            else if (expr.getType() == 14 && ((ExpressionList)expr).isPoint()) {
                drawParametricCurve();
            }
            plotTarget.popPage();
        }
        return UndefinedValue.INSTANCE;
    }
   
    /**
     * Picks the sweep variable in this order: one named "#", the only variable, the first whose
     * value is undefined, then x, y and t, and finally the context's hash element. With a defined
     * a and a t, t is chosen; with a and b both defined, nothing matches and the hash element is
     * returned. Every collected item is cast to PageCommand.
     */
    public PageCommand findPlotVariable() {
        Vector vars = new Vector(5,5);
        args[0].collectVariables(vars);
        for (int i=0; i<vars.size(); i++) {
            PageCommand var = (PageCommand)vars.elementAt(i);
            if ("#".equals(var.name))
                return var;
        }
        if (vars.size() == 1) {
            return (PageCommand)vars.get(0);
        }
        for (int i=0; i<vars.size(); i++) {
            PageCommand var = (PageCommand)vars.elementAt(i);
            if (var.evaluate().isUndefined())
                return var;
        }
        for (int i=0; i<vars.size(); i++) {
            PageCommand var = (PageCommand)vars.elementAt(i);
            if ("x".equals(var.name))
                return var;
        }
        for (int i=0; i<vars.size(); i++) {
            PageCommand var = (PageCommand)vars.elementAt(i);
            if ("y".equals(var.name))
                return var;
        }
        for (int i=0; i<vars.size(); i++) {
            PageCommand var = (PageCommand)vars.elementAt(i);
            if ("t".equals(var.name))
                return var;
        }
        return context.variables.hashElement;
    }
   
    private void drawCurve() {
        // Resolution, zero, inflection and integral flags are reset before readAttributes, so only
        // this call's modifiers can set them again.
        pixelResolution = 1.0;
        double ep2, ep1, e_pp1, e_pp2; int samples = 0;
        ep2 = ep1 = e_pp1 = e_pp2 = 0.0;
        showZeros = showInflections = showIntegral = false;
        showCurve = true;

        double step = 1.0;
        // readAttributes evaluates each modifier while the sweep variable is undefined.
        plotTarget.setValue(UndefinedValue.INSTANCE);
        readAttributes();

        WindowSet windows = context.getEditor().elements;
        // Each Euclidean view overwrites the range and step, so the last one found decides; with
        // none, xLeft and xRight keep their earlier values and step stays 1.0.
        for (int i = 0; i < windows.count() && !isAborted(); i++) {
            Kernel o = windows.get(i);
            if (o instanceof de.telnetec.ports.EuclideanPort) {
                de.telnetec.ports.EuclideanPort w =
                    (de.telnetec.ports.EuclideanPort)o;

                xL.set(w.leftEdge).mulBy(Vec.unitY).normalizeThird();
                xR.set(w.rightEdge).mulBy(Vec.unitY).normalizeThird();

                xLeft = xL.re0;
                xRight = xR.re0;
                // A view 599 pixels wide spanning x=-10..10 at resolution 1 gives nSteps 600 and
                // step 20/600 ≈ 0.033.
                int nSteps = w.getWidth() + 1;
                       
                // one sample point every pixelResolution pixels.
                step = pixelResolution * (xRight - xLeft) / nSteps;
            }
        }

        // start and stop modifiers replace the view's bounds; the loop stops before xRight and
        // takes no sample when xRight is not above xLeft.
        if (hasStart) xLeft = startVar;
        if (hasStop) xRight = stopVar;

        boolean first = true;
        for (double x = xLeft; x < xRight; x += step) {
            // oldStepValue keeps the previous x, the far end of the segment drawn at this sample.
            oldStepValue.assign(stepValue);
            stepValue.setReal(x);
            plotTarget.setValue(stepValue);
           
            Expression value = args[0].evaluate();

            // Colour and alpha expressions are evaluated per sample, after the variable is set, so
            // they can vary along the curve.
            applyOverlays();

            // A non-real or undefined sample breaks the curve, so no segment spans the gap.
            if (value.getType() != 2 || !((Complex)value).isRealValued()) first = true;

            if (value.getType() == 2) {
                Complex v = (Complex)value;

                if (v.isRealValued() && lastY.getType() == 2) {
                    Complex v1 = lastY;
                    // first is still true at the first real sample after a start or gap, so no
                    // segment joins it to lastY, which may hold a value from an earlier run or
                    // call.
                    if (!first) {
                        if (showIntegral) {
                            // segment from the curve to the integral baseline.
                            context.getCanvas().pushStyle();
                            // The integral colour is set inside a pushed style that is popped
                            // afterwards, so it does not carry over to the curve segment; an
                            // integral expression can still override it per sample.
                            context.getCanvas().setColor(integralColor);

                            applyIntegralFill();

                            // The baseline is the integralzero value when that evaluates to type
                            // 2, otherwise zero; the segment runs vertically from (x, y) to (x,
                            // baseline).
                            Complex v0 = findIntegralZero();
                            pointA.setAll(
                                stepValue.re, stepValue.im, -v.re, -v.im,
                                1.0, 0.0);
                            pointB.setAll(
                                stepValue.re, stepValue.im, -v0.re, -v0.im,
                                1.0, 0.0);

                            context.getCanvas().drawSegment(this.pointA, pointB, false, null);
                            context.getCanvas().popStyle();
                        }
                        if (showCurve) {
                            // Segment from the current sample back to the previous one; the y
                            // parts are stored negated, as in the integral segment.
                            pointA.setAll(
                                stepValue.re, stepValue.im, -v.re, -v.im,
                                1.0, 0.0);
                            pointB.setAll(
                                oldStepValue.re, oldStepValue.im,
                                -v1.re, -v1.im,
                                1.0, 0.0);
                            context.getCanvas().drawSegment(pointA, pointB, false, null);
                        }
                    }

                    first = false;
                   
                    lastY.assign(v);
                    // Shifts a four-sample window with e_pp2 newest and ep2 oldest, then passes it
                    // newest first, once four real samples have arrived and no initial zero is left
                    // in it.
                    ep2 = ep1;
                    ep1 = e_pp1;
                    e_pp1 = e_pp2;
                    e_pp2 = v.re;
                    // samples counts real samples only, so marks start at the fourth; a non-real
                    // sample leaves the window untouched, so it can span a gap.
                    if (++samples >= 4) drawExtremaMarks(e_pp2, e_pp1, ep1, ep2, step, stepValue.re);
                }
            }
        }

        endDrawing();
    }

    private void applyOverlays() {
        if (hasColor) {
            Expression value = colorExpr.evaluate();
            if (value.getType() == 14) {
                ExpressionList list = (ExpressionList)value;
                if (list.isColor()) {
                    context.getCanvas().setColor(
                        list.toVec());
                }
            }
        }

        if (hasAlpha) {
            Expression value = alphaExpr.evaluate();
            if (value.getType() == 2) {
                Complex z = (Complex)value;
                context.getCanvas().setAlpha(z.re);
            }
        }
    }

    private void applyIntegralFill() {
        if (hasIntegral) {
            Expression value = integralExpr.evaluate();
            if (value.getType() == 14) {
                ExpressionList list = (ExpressionList)value;
                if (list.isColor()) {
                    context.getCanvas().setColor(
                        list.toVec());
                }
            }
        }
    }

    private Complex findIntegralZero() {
        Complex v0 = Complex.ZERO;
        if (hasIntegralZero) {
            Expression value = integralZeroExpr.evaluate();
            if (value.getType() == 2) {
                v0 = (Complex)value;
            }
        }
        return v0;
    }

    /**
     * e0 is the sample at x, e1 at x-step, e2 at x-2·step and e3 at x-3·step. Point size 3 is set
     * whenever any mark kind is on.
     */
    private void drawExtremaMarks(
    double e0, double e1, double e2, double e3, double step, double x
    ) {
        if (showZeros || showMinima || showMaxima || showInflections) {
            context.getCanvas().setPointSize(3.0);
        }

        // A sign change or zero between e1 and e0 is placed by linear interpolation: e1=-1, e0=3,
        // x=2, step=1 gives z=2+3/(-4)=1.25.
        if (showZeros && e0 * e1 <= 0.0) {
            context.getCanvas().setPointColor(zeroColor);
            double z = x + step * (e0 / (e1 - e0));
            pointA.setAll(z, 0.0, 0.0, 0.0, 1.0, 0.0);
            context.getCanvas().drawPoint(pointA);
        }

        // A slope sign change around e1 marks an extremum at the vertex of the parabola through
        // e2, e1, e0: e2=4, e1=1, e0=0 gives z=x-step+0.5·step·4/2=x. The function is re-evaluated
        // at z and cast to Complex; the next sample sets the variable again.
        if ((showMinima || showMaxima) && (e0 - e1) * (e1 - e2) <= 0.0) {
            double z = x - step + 0.5 * step * (e2 - e0) / (e2 - 2.0 * e1 + e0);
            probe.setReal(z);
            plotTarget.setValue(probe);
            Expression value = args[0].evaluate();
            pointA.setAll(z, 0.0, -((Complex)value).re, 0.0, 1.0, 0.0);

            // A concave triple (e0+e2 below 2·e1) is drawn as a maximum and a convex one as a
            // minimum; a flat triple draws neither.
            if (e0 + e2 < 2.0 * e1 && showMaxima) {
                context.getCanvas().setPointColor(maxColor);
                context.getCanvas().drawPoint(pointA);
            }
            if (e0 + e2 > 2.0 * e1 && showMinima) {
                context.getCanvas().setPointColor(minColor);
                context.getCanvas().drawPoint(pointA);
            }
        }

        // Second differences centred at x-step and x-2·step with opposite signs place an
        // inflection midway, at x-1.5·step.
        if (showInflections && (e0 - 2.0 * e1 + e2) * (e1 - 2.0 * e2 + e3) <= 0.0) {
            double z = x - 1.5 * step;
            probe.setReal(z);
            plotTarget.setValue(probe);
            Expression value = args[0].evaluate();
            pointA.setAll(z, 0.0, -((Complex)value).re, 0.0, 1.0, 0.0);

            context.getCanvas().setPointColor(infColor);
            context.getCanvas().drawPoint(pointA);
        }
    }

    /**
     * Sweeps t from 0 up to, not including, 100 in steps of 0.1 unless start, stop or steps say
     * otherwise; start 0, stop 10, steps 50 gives step 0.2. A sample that is not a point leaves
     * first unchanged, so the next point still joins the last one drawn.
     */
    private void drawParametricCurve() {
        readAttributes();
        double step = 0.1;

        xLeft = 0;
        xRight = 100;

        if (hasStart) xLeft = startVar;
        if (hasStop) xRight = stopVar;
        if (hasSteps) step = (xRight-xLeft)/stepsVar;

        boolean first = true;
        for (double t = xLeft; t < xRight; t += step) {
            oldStepValue.assign(stepValue);
            stepValue.setReal(t);
            plotTarget.setValue(stepValue);
            Expression value = args[0].evaluate();

            applyOverlays();

            if (value.getType() == 14) {
                ExpressionList list = (ExpressionList)value;

                if (list.isPoint()) {
                    Vec2 v = list.toVec2();
                    // x comes from re0 and y from re1, whose parts are stored negated; pCurr holds
                    // the previous point and persists between calls, and first keeps the first
                    // sample from joining it.
                    Vec2 vp = pCurr;
                    if (!first) {
                        pointA.setAll(v.re0, v.im0, -v.re1, -v.im1, 1.0, 0.0);
                        pointB.setAll(vp.re0, vp.im0, -vp.re1, -vp.im1, 1.0, 0.0);
                        context.getCanvas().drawSegment(pointA, pointB, false, null);
                    }
                    first = false;

                    pCurr.assign(v);
                }
            }
        }

        endDrawing();
    }

    /**
     * Each modifier's argument is evaluated once here. A constant colour, alpha or size goes to
     * the canvas at once, while a defined colour or alpha that is not a usable constant is kept as
     * an expression for per-sample evaluation. Modifiers apply in list order, so extrema true
     * followed by maxima false shows minima only. Only inList, hasColor and hasAlpha are reset
     * here.
     */
    private void readAttributes() {
        inList = false;
        hasColor = hasAlpha = false;
        for (int i=0; i<getModifiers().size(); i++) {
            ModifierNode attrib = (ModifierNode)getModifiers().get(i);
            String name = attrib.getName();
            Expression value = attrib.args[0].evaluate();

            if ("size".equals(name) && value.getType() == 2) {
                // begin pushes a style only on the first canvas change, so at most one pushStyle
                // happens per call and endDrawing pops it; start, stop, steps and pxlres do not
                // touch the canvas and skip it.
                inList = false || begin(inList);
                context.getCanvas().setLineSize(((Complex)value).re);
            }
            if ("alpha".equals(name)) {
                if (value.getType() == 2) {
                    inList = false || begin(inList);
                    context.getCanvas().setAlpha(((Complex)value).re);
                }
                else if (!attrib.args[0].isUndefined()) {
                    inList = false || begin(inList);
                    alphaExpr = attrib.args[0];
                    hasAlpha = true;
                }
            }
            if ("color".equals(name)) {
                if (value.getType() == 14 && ((ExpressionList)value).isColor()) {
                    inList = false || begin(inList);
                    context.getCanvas().setColorList(
                        ((ExpressionList)value));
                }
                else if (!attrib.args[0].isUndefined()) {
                    inList = false || begin(inList);
                    colorExpr = attrib.args[0];
                    hasColor = true;
                }
            }
            if ("start".equals(name) && value.getType() == 2) {
                startVar = ((Complex)value).re;
                hasStart = true;
            }
            if ("stop".equals(name) && value.getType() == 2) {
                stopVar = ((Complex)value).re;
                hasStop = true;
            }
            if ("steps".equals(name) && value.getType() == 2) {
                stepsVar = ((Complex)value).re;
                hasSteps = true;
            }
            if ("pxlres".equals(name) && value.getType() == 2) {
                pixelResolution = ((Complex)value).re;
            }
            if ("curve".equals(name) && value.getType() == 1) {
                showCurve = ((BooleanValue)value).value;
            }
            if ("extrema".equals(name) && value.getType() == 1) {
                showMaxima = showMinima = ((BooleanValue)value).value;
            }
            if ("extrema".equals(name) && value.getType() == 14) {
                showMaxima = showMinima = true;
                minColor.setFromList((ExpressionList)value);
                maxColor.setFromList((ExpressionList)value);
            }
            if ("maxima".equals(name) && value.getType() == 1) {
                showMaxima = ((BooleanValue)value).value;
            }
            if ("maxima".equals(name) && value.getType() == 14) {
                showMaxima = true;
                maxColor.setFromList((ExpressionList)value);
            }
            if ("minima".equals(name) && value.getType() == 1) {
                showMinima = ((BooleanValue)value).value;
            }
            if ("minima".equals(name) && value.getType() == 14) {
                showMinima = true;
                minColor.setFromList((ExpressionList)value);
            }
            if ("zeros".equals(name) && value.getType() == 1) {
                showZeros = ((BooleanValue)value).value;
            }
            if ("zeros".equals(name) && value.getType() == 14) {
                showZeros = true;
                zeroColor.setFromList((ExpressionList)value);
            }
            if ("inflections".equals(name) && value.getType() == 1) {
                showInflections = ((BooleanValue)value).value;
            }
            if ("inflections".equals(name) && value.getType() == 14) {
                showInflections = true;
                infColor.setFromList((ExpressionList)value);
            }
            if ("integral".equals(name) && value.getType() == 1) {
                showIntegral = ((BooleanValue)value).value;
            }
            // A colour list sets the fill colour; any other defined, non-boolean argument becomes
            // the per-sample integral colour expression. Either one turns the integral on.
            if ("integral".equals(name)) {
                if (value.getType() == 14 && ((ExpressionList)value).isColor()) {
                    integralColor.setFromList((ExpressionList)value);
                    showIntegral = true;
                }
                else if (value.getType() != 1 && !attrib.args[0].isUndefined()) {
                    integralExpr = attrib.args[0];
                    hasIntegral = true;
                    showIntegral = true;
                }
            }
            if ("integralzero".equals(name)) {
                if (!attrib.args[0].isUndefined()) {
                    integralZeroExpr = attrib.args[0];
                    hasIntegralZero = true;
                }
            }
        }
    }
 
    /**
     * Always returns true, pushing a style only when none is pushed yet.
     */
    private boolean begin(boolean inList) {
        if (!inList) {
            context.getCanvas().pushStyle();
        }
        return true;
    }

    private void endDrawing() {
        if (inList) {
            context.getCanvas().popStyle();
        }
    }

    private Complex stepValue = new Complex();
    private Complex oldStepValue = new Complex();
    private Complex probe = new Complex();
    /**
     * Default mark colours, replaced by list-valued extrema, maxima, minima, zeros and inflections
     * modifiers.
     */
    private Vec maxColor = new Vec(0.8, 0.0, 0.0);
    private Vec minColor = new Vec(0.0, 0.8, 0.0);
    private Vec zeroColor = new Vec(0.0, 0.0, 0.8);
    private Vec infColor = new Vec(0.8, 0.8, 0.0);
   
    /**
     * These start as the undefined value and are read only while the matching has flag is set.
     */
    private Operator integralExpr = UndefinedValue.INSTANCE,
        integralZeroExpr = UndefinedValue.INSTANCE, colorExpr = UndefinedValue.INSTANCE;
    private Operator alphaExpr = UndefinedValue.INSTANCE;
   
    private boolean showCurve = true;
    private boolean showMinima, showMaxima, showZeros, showInflections;

    private boolean hasColor, hasAlpha, hasIntegral, hasIntegralZero;
    private Vec integralColor = new Vec(0.8, 0.8, 0.8);
    private boolean showIntegral;

    private PageCommand plotTarget;
    private Vec pointA = new Vec(), pointB = new Vec();
    private double xLeft, xRight;
    private Vec xL = new Vec(), xR = new Vec();
    private boolean inList;
    private double startVar, stopVar, stepsVar;
    private double pixelResolution;

    /**
     * lastY and pCurr hold each drawer's previous sample and survive between evaluations.
     */
    private Complex lastY = new Complex();

    private Vec2 pCurr = new Vec2();
    private boolean hasStart, hasStop, hasSteps;
}
