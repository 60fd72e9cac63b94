/*
 * Builds an index pattern by repeated substitution and runs it as a chain of transformations over
 * the selected elements. update rebuilds the shared substitution tables, generate expands the
 * start word "[0][1]..." round by round, simplifyPattern may drop coincident vertices, and the
 * result becomes the pattern string, with 'm' or 'n' after each marked digit. symbols and markers
 * are parallel strings of equal length. When a pattern is run, it is read one character at a time:
 * digits combine an element into the working target, square brackets save and restore target on a
 * fixed stack, and 'm' or 'n' apply a transform. initElements must run before any method that
 * touches stack or target.
 */
package de.telnetec.geometry;

import app.editor.BooleanAttribute;
import app.editor.ElementFactory;
import de.telnetec.math.Complex;
import app.editor.EvaluationException2;
import app.editor.SelectionState;
import app.editor.HandleFactory;
import app.editor.EuclideanPoint;
import app.editor.PatternPoint;
import app.editor.IntRangeParam;
import app.editor.IntValue;
import app.editor.AttributeLeaf;
import app.editor.BoundedItem;
import app.editor.Renderer;
import app.editor.UnsupportedAttributeException;
import app.editor.AttributeValue;
import app.editor.ProjectivePoint;
import app.editor.Selection;
import app.editor.SingletonHolder;
import app.editor.BaseElement;

import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.MTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Generator that expands an index pattern by repeated substitution and applies the
 * resulting pattern as a sequence of transformations to the selected elements.
 */
public class PGTG extends AbstractDockablePG implements AttributeLeaf {

    /**
     * Maximum number of substitution rounds.
     */
    public static final BoundedItem iterationsParam = new IntRangeParam(0, 0, 200, 65, 0, 300, true);

    /**
     * Substitution stops once the number of markers exceeds this value.
     */
    public static final BoundedItem maxElementsParam = new IntRangeParam(0, 0, 201, 66, 0, 300, true);

    /**
     * Whether the pattern is simplified after each substitution round.
     */
    public static final BoundedItem relayoutParam = new BooleanAttribute(0, 0, 202, 68, true);

    /**
     * Its id 67 is the case that evaluateInto handles without calling update, because nothing on
     * the update path reads enforcePositive.
     */
    public static final BoundedItem enforcePositiveParam = new BooleanAttribute(0, 0, 203, 67, true);

    /**
     * Whether to use alternate encoding
     */
    public static final BoundedItem alternateEncodingParam = new BooleanAttribute(0, 0, 204, 69, true);

    /**
     * The parameters offered by this element.
     */
    private static Vector params = new Vector();
    static {
        params.add(iterationsParam);
        params.add(maxElementsParam);
        params.add(relayoutParam);
        params.add(enforcePositiveParam);
        params.add(alternateEncodingParam);
    }

    /**
     * Receives debug output of the alternate pattern and of each transformAll call.
     */
    private static final SingletonHolder logger =
            SingletonHolder.getInstance("cinderella.PGElement.PGTG");

    /**
     * Elements combined by the digit symbols of the pattern.
     */
    public PatternPoint[] elements;

    //
    //    Properties
    //

    public boolean visible = true;
    public boolean selectable = true;
    public boolean editable = true;
    /**
     * Every coordinate branch below tests euclidean first, so when both flags are true the
     * Euclidean path is taken.
     */
    public boolean projective = true;
    public boolean euclidean = true;
    public boolean enforcePositive = true;
    public boolean alternateEncoding = false;
    public boolean relayout = true;
    /**
     * iterations bounds the rounds in generate, and maxElements ends them early once countMarkers
     * exceeds it.
     */
    public int iterations = 100;
    public int maxElements = 300;

    //
    //    result construction
    //

    /**
     * The stack for the TG
     */
    public PatternPoint[] stack = new PatternPoint[50];

    /**
     * The target for the TG
     */
    public PatternPoint target;
    /**
     * Index of the next free slot in stack. Each run starts it at zero, and nesting is limited to
     * the 50 slots of stack.
     */
    public int stackIndex = 0;

    /**
     * vectors and intValues are parallel: entry k holds the normalized image of position and the
     * symbol index of vertex k. Their objects are reused between runs, so only the first
     * vertexCount entries are current.
     */
    public Vector vectors = new Vector();
    public Vector intValues = new Vector();
    /**
     * Point that recordVertex maps through target; computeVectors sets it to (0, 0, 1).
     */
    public Vec position = new Vec();

    //
    //    result: pattern
    //

    public String pattern;

    //
    //    translation tables
    //

    private static String[] replaceTable = new String[256];
    /**
     * Marker replacement for each symbol character, filled only through setReplacement.
     */
    private static String[] replaceAltTable = new String[256];
    /**
     * Maps each character to its one-character string; used wherever a character is copied
     * unchanged.
     */
    private static String[] identityTable = new String[256];

    //
    //    encoding algorithm
    //

    public String symbols = "";
    /**
     * Parallel to symbols: '-' under bracket characters, '*' under digits still to be expanded,
     * '+' under digits already expanded; encodeSymbols also expands positions marked '.'.
     */
    public String markers = "";
    /**
     * Flat list of (parent, child) numbers written by computeBracketPairs, two entries per marked
     * digit.
     */
    public Vector bracketPairs = new Vector();
    /**
     * Number of 'm' or 'n' characters appended by the last buildPattern call.
     */
    public int markerCount = 0;
    /**
     * Stack of parent numbers for computeBracketPairs, separate from the stack of points.
     */
    public int[] stackValues = new int[50];
    public int stackSize = 0;
    public int pendingCount = 0;
    public int vertexCount = 0;

    //
    //    scratch coordinates
    //

    public Complex tempA = new Complex();
    /**
     * tempA to tempE are scratch values for applyCombination, so that no Complex is allocated per
     * digit.
     */
    public Complex tempB = new Complex();
    public Complex tempC = new Complex();
    public Complex tempD = new Complex();
    public Complex tempE = new Complex();

    /**
     * Create a new PGTG
     * @param document Document
     */
    public PGTG(ElementFactory document) {
        super(document);
    }

    @Override
    public Vector getAttributeList() {
        // Every instance returns the same static list.
        return params;
    }

    @Override
    public void evaluateInto(BoundedItem param, AttributeValue in)
            throws EvaluationException2, UnsupportedAttributeException {
        operation.compute();
        // Every case except 67 calls update, so the pattern is rebuilt with the new setting; case
        // 67 only stores the value.
        switch (param.getId()) {
        case 65:
            setIterations(in.getInt());
            update();
            break;
        case 66:
            setMaxElements(in.getInt());
            update();
            break;
        case 67:
            setEnforcePositive(in.getBoolean());
            break;
        case 68:
            setRelayout(in.getBoolean());
            update();
            break;
        case 69:
            setAlternateEncoding(in.getBoolean());
            update();
            break;
        default:
            // Ids not handled here go to the interface default.
            AttributeLeaf.super.evaluateInto(param, in);
        }

    }

    @Override
    public Object evaluate(BoundedItem param, Renderer context)
            throws UnsupportedAttributeException {
        switch (param.getId()) {
        case 65:
            return new Integer(getIterations());
        case 66:
            return new Integer(getMaxElements());
        case 67:
            return isEnforcePositive();
        case 68:
            return isRelayout();
        case 69:
            return isAlternateEncoding();
        default:
            return AttributeLeaf.super.evaluate(param, context);
        }
    }

    public int getIterations() {
        return iterations;
    }

    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public int getMaxElements() {
        return maxElements;
    }

    public void setMaxElements(int maxElements) {
        this.maxElements = maxElements;
    }

    public boolean isEnforcePositive() {
        return enforcePositive;
    }

    public void setEnforcePositive(boolean enforcePositive) {
        this.enforcePositive = enforcePositive;
    }

    public boolean isAlternateEncoding() {
        return alternateEncoding;
    }

    public void setAlternateEncoding(boolean alternateEncoding) {
        this.alternateEncoding = alternateEncoding;
    }

    public boolean isRelayout() {
        return relayout;
    }

    public void setRelayout(boolean relayout) {
        this.relayout = relayout;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Replace square brackets to pointy brackets
     * @param str The input string
     * @return The converted string
     */
    public String replaceBrackets(String str) {
        // Each pass finds the earliest "]]" or "]>", walks left to the '[' matching that first
        // ']', and turns the pair into '<' and '>'. For example, "[0[0][1]][1[0][1]]" becomes
        // "[0[0]<1>][1[0]<1>]". The length never changes, so markers stays aligned with symbols.
        String first = "]]";
        String second = "]>";
        String todo = str;

        int a = todo.indexOf(first);
        int b = todo.indexOf(second);
        // If only one of the two sequences occurs, its index replaces the -1 so that min picks it;
        // the loop ends when neither is found.
        if (a == -1) {
            a = b;
        }
        if (b == -1) {
            b = a;
        }
        int i = Math.min(a, b);
        while (i != -1) {
            int count = 1;
            int j = i - 1;
            // The walk needs a matching '[' before the close. '<' and '>' are not counted, so
            // pairs that were already converted are stepped over.
            while (count > 0) {
                if (todo.charAt(j) == ']') {
                    count++;
                }
                if (todo.charAt(j) == '[') {
                    count--;
                }
                j--;
            }
            // The loop steps once past the matching '[', so j is moved back onto it.
            j++;
            String s0 = todo.substring(0, j);
            String s1 = todo.substring(j + 1, i);
            String s2 = todo.substring(i + 1, todo.length());
            // The run methods ignore '<' and '>'. In "]]" the inner pop is followed at once by the
            // outer pop, so skipping it leaves target the same while using one less stack slot.
            todo = s0 + "<" + s1 + ">" + s2;
            a = todo.indexOf(first);
            b = todo.indexOf(second);
            if (a == -1) {
                a = b;
            }
            if (b == -1) {
                b = a;
            }
            i = Math.min(a, b);
        }

        return todo;

    }

    /**
     * Numbers the marked digits 1, 2, 3 in order and appends each number after the number of its
     * parent, the marked digit it follows. '[' saves the current parent and ']' restores it, so
     * every digit inside a bracket refers to the digit before that bracket. Only square brackets
     * are handled. Example: "[0][1]" with markers "-*--*-" gives the pairs (0,1) and (0,2).
     */
    public void computeBracketPairs() {
        bracketPairs.removeAllElements();
        int position = 0;
        int marker = 0;
        for (int i = 0; i < symbols.length(); i++) {
            char c = symbols.charAt(i);
            char m = markers.charAt(i);
            if (m == '*' || m == '+') {
                position++;
                bracketPairs.addElement(marker);
                bracketPairs.addElement(position);
                marker = position;
            }
            if (c == '[') {
                pushStack(marker);
            }
            if (c == ']') {
                marker = popStack();
            }

        }

    }

    private void pushStack(int value) {
        stackValues[stackSize] = value;
        stackSize++;
    }

    private int popStack() {
        stackSize--;
        return stackValues[stackSize];
    }

    /**
     * Sets how encodeSymbols expands character c: str1 replaces the symbol and str2 its marker.
     * Both need the same length to keep the two strings aligned.
     */
    public void setReplacement(char c, String str1, String str2) {
        replaceTable[c] = str1;
        replaceAltTable[c] = str2;
    }

    /**
     * Resets the symbol tables so that each character maps to itself, clearing replacements left
     * in these static tables by an earlier buildTables.
     */
    public void initCharTables() {
        for (int i = 0; i < 255; i++) {
            replaceTable[i] = Character.toString((char) i);
        }
        for (int i = 0; i < 255; i++) {
            identityTable[i] = Character.toString((char) i);
        }
    }

    /**
     * One substitution round. A position marked '*' or '.' is rewritten through replaceTable and
     * replaceAltTable, both keyed by its symbol; every other position is copied. With two
     * elements, "[0][1]" over "-*--*-" becomes "[0[0][1]][1[0][1]]" over "-+-*--*--+-*--*--". Each
     * expanded digit is now marked '+', so it is not expanded again, and its new children are
     * marked '*'.
     */
    public void encodeSymbols() {
        String inputWord = symbols;
        String markerWord = markers;
        String resultWord = "";
        String resultMarkers = "";
        for (int i = 0; i < inputWord.length(); i++) {
            char m = markerWord.charAt(i);
            if (m != '*' && m != '.') {
                resultWord +=
                        identityTable[inputWord.charAt(i)];
                resultMarkers +=
                        identityTable[markerWord.charAt(i)];
            } else {
                resultWord += replaceTable[inputWord.charAt(i)];
                resultMarkers +=
                        replaceAltTable[inputWord.charAt(i)];
            }
        }
        symbols = resultWord;
        markers = resultMarkers;
    }

    /**
     * Recomputes vertex vectors, then zeroes each vertex whose symbol is followed by a close
     * bracket. It does so only if some other non-zero vertex lies at the same place, and that vertex is
     * either earlier in the string or not itself followed by a close bracket. Each zeroed vertex
     * then has its three characters, from ai-1 to ai+1, cut out of both strings.
     */
    public void simplifyPattern() {
        // Fills vectors and intValues for the current symbols, so the indices used below match
        // this string.
        computeVectors();
        for (int i = 0; i < vertexCount; i++) {
            Vec a = (Vec) vectors.elementAt(i);
            int ai =
                    ((IntValue) intValues.elementAt(i)).value;
            boolean shouldSimplify =
                    isFollowedByClose(((IntValue) intValues.elementAt(i)).value);
            if (shouldSimplify) {
                shouldSimplify = false;
                // When j equals i, a is at b, but bi < ai is false and bi is followed by a close,
                // so a vertex never matches itself. The ORIGIN test keeps an already zeroed vertex
                // from causing another one to be zeroed.
                for (int j = 0; j < vertexCount && !shouldSimplify; j++) {
                    Vec b = (Vec) vectors.elementAt(j);
                    int bi =
                            ((IntValue) intValues.elementAt(j)).value;
                    shouldSimplify =
                            !b.isAt(Vec.ORIGIN) && a.isAt(b)
                                    && (bi < ai || !isFollowedByClose(bi));
                }
            }
            if (shouldSimplify) {
                a.setReal3(0, 0, 0);
            }
        }
        // Cuts run from the last vertex down, so removing three characters does not shift the
        // indices of vertices still to be cut. Cutting ai-1 to ai+1 takes out the digit together
        // with its bracket pair, such as "[1]".
        for (int i = vertexCount - 1; i >= 0; i--) {
            Vec a = (Vec) vectors.elementAt(i);
            if (a.isAt(Vec.ORIGIN)) {
                int ai =
                        ((IntValue) intValues.elementAt(i)).value;
                symbols =
                        symbols.substring(0, ai - 1)
                                + symbols.substring(ai + 2, symbols.length());
                markers =
                        markers.substring(0, ai - 1)
                                + markers.substring(ai + 2, markers.length());
            }
        }
    }

    /**
     * Test whether symbol at given position is followed by a ] or >
     * @param i The position to test
     * @return t test result
     */
    private boolean isFollowedByClose(int i) {
        // i + 1 must lie inside symbols. '>' counts as a close because replaceBrackets produces
        // it.
        return symbols.charAt(i + 1) == ']' || symbols.charAt(i + 1) == '>';
    }

    /**
     * With n elements, digit i expands to i followed by "[0]...[n-1]", and its marker to '+'
     * followed by n copies of "-*-". For n = 2, '0' becomes "0[0][1]" over "+-*--*-". The tables
     * are static and shared, so each update rebuilds them for this instance's element count.
     */
    public void buildTables() {
        initCharTables();
        String tags = buildIndexTags();
        String dashTags = buildDashTags();

        for (int i = 0; i < elements.length; i++) {
            String str = "" + i;
            setReplacement(str.charAt(0),
                    str + tags,
                    "+" + dashTags);
        }
    }

    /**
     * Counts digits marked '*' or '+', which is every digit expanded or waiting to be expanded;
     * generate compares this count with maxElements.
     */
    public int countMarkers() {
        int markerCount = 0;

        for (int i = 0; i < markers.length(); i++) {
            if (markers.charAt(i) == '*' || markers.charAt(i) == '+') {
                markerCount++;
            }
        }

        return markerCount;
    }

    /**
     * For three elements this gives "[0][1][2]". It is the start word of generate and the tail of
     * every digit replacement.
     */
    public String buildIndexTags() {
        String tags = "";
        for (int i = 0; i < elements.length; i++) {
            tags += "[" + i + "]";
        }

        return tags;
    }

    /**
     * Marker string aligned with buildIndexTags: '-' under each bracket and '*' under each digit.
     */
    public String buildDashTags() {
        String tags = "";
        for (int i = 0; i < elements.length; i++) {
            tags += "-*-";
        }

        return tags;
    }

    /**
     * Starts from the index tags, simplified once, then runs substitution rounds. Each round saves
     * both strings, expands the marked digits, converts brackets, simplifies when relayout is set,
     * and stops once more than maxElements digits are marked.
     */
    public void generate() {
        String clearSymbols = "";
        String clearMarkers = "";

        symbols = buildIndexTags();
        markers = buildDashTags();

        simplifyPattern();

        boolean stop = false;
        for (int i = 0; i < iterations && !stop; i++) {
            // clearSymbols receives the markers and clearMarkers the symbols as they were before
            // this round.
            clearSymbols = markers;
            clearMarkers = symbols;
            encodeSymbols();
            symbols = replaceBrackets(symbols);
            if (relayout) {
                simplifyPattern();
            }
            stop = countMarkers() > maxElements;
        }
        // The strings saved at the start of the last round are restored, so that round's output is
        // discarded. When that round pushed the marker count past maxElements, the pattern kept is
        // the one from before it.
        symbols = clearMarkers;
        markers = clearSymbols;
    }

    /**
     * Copies symbols and writes 'm' after each marked digit; the run methods read 'm' as the point
     * to apply a transform. For example, "[0][1]" over "-*--*-" gives "[0m][1m]".
     */
    public String buildPatternPlain() {
        String str = "";
        markerCount = 0;
        for (int i = 0; i < symbols.length(); i++) {
            char c = symbols.charAt(i);
            char m = markers.charAt(i);
            str += identityTable[c];
            if (m == '*' || m == '+') {
                str += 'm';
                markerCount++;
            }
        }
        computeBracketPairs();
        return replaceBrackets(str);
    }

    /**
     * Works like buildPatternPlain, but a marked digit that is not followed by ']' or '>' gets
     * 'n', and one followed by a close gets 'm'. The last character counts as followed by ']'.
     * Example: "[0[1]]" with both digits marked gives "[0n[1m]]", which replaceBrackets turns into
     * "[0n<1m>]".
     */
    public String buildPatternAlt() {
        String str = "";
        markerCount = 0;
        for (int i = 0; i < symbols.length(); i++) {
            char c = symbols.charAt(i);

            char f = ']';
            if (i + 1 != symbols.length()) {
                f = symbols.charAt(i + 1);
            }
            char m = markers.charAt(i);
            str += identityTable[c];
            if (m == '*' || m == '+') {
                if (f != ']' && f != '>') {
                    str += 'n';
                } else {
                    str += 'm';
                }
                markerCount++;
            }
        }
        computeBracketPairs();
        logger.debug(str);
        return replaceBrackets(str);
    }

    /**
     * The order matters: the tables must exist before generate expands with them, and the pattern
     * is built from the strings generate leaves behind.
     */
    public void update() {
        symbols = "";
        markers = "";
        buildTables();
        generate();
        if (alternateEncoding) {
            pattern = buildPatternAlt();
        } else {
            pattern = buildPatternPlain();
        }
    }

    /**
     * Creates the 50 stack points and target, as Euclidean points when euclidean is set and as
     * projective points otherwise. The other methods only overwrite their coordinates, so this
     * must run first.
     */
    public void initElements() {

        if (euclidean) {
            for (int i = 0; i < stack.length; i++) {
                stack[i] = new EuclideanPoint(document);
                stack[i].getU().set(Complex.ZERO);
                stack[i].getV().set(Complex.ZERO);
            }

            target = new EuclideanPoint(document);
            target.getU().set(Complex.ZERO);
            target.getV().set(Complex.ZERO);

        } else if (projective) {
            for (int i = 0; i < stack.length; i++) {
                stack[i] = new ProjectivePoint(document);
                stack[i].getX().set(Complex.ONE);
                stack[i].getY().set(Complex.ONE);
                stack[i].setWeight(1);

            }

            target = new ProjectivePoint(document);
            target.getX().set(Complex.ZERO);
            target.getY().set(Complex.ZERO);
            target.setWeight(1);
        }

    }

    //
    //    pattern parsing methods
    //

    private void resetElements() {
        // Zeroes every stack slot and target so that each run starts from the same state;
        // projective weights are set to 1.
        if (euclidean) {
            for (int i = 0; i < stack.length; i++) {
                stack[i].getU().set(Complex.ZERO);
                stack[i].getV().set(Complex.ZERO);
            }
            target.getU().set(Complex.ZERO);
            target.getV().set(Complex.ZERO);

        } else if (projective) {
            for (int i = 0; i < stack.length; i++) {
                stack[i].getX().set(Complex.ZERO);
                stack[i].getY().set(Complex.ZERO);
                stack[i].setWeight(1);
            }
            target.getX().set(Complex.ZERO);
            target.getY().set(Complex.ZERO);
            target.setWeight(1);
        }
    }

    /**
     * On '[', copies target into the next stack slot so that the matching ']' can restore it.
     */
    private void pushElement() {
        if (euclidean) {
            stack[stackIndex].getU().set(target.getU());
            stack[stackIndex].getV().set(target.getV());
            stackIndex++;

        } else if (projective) {
            stack[stackIndex].getX().set(target.getX());
            stack[stackIndex].getY().set(target.getY());
            stack[stackIndex].setWeight(target.getWeight());
            stackIndex++;
        }

    }

    /**
     * On ']', takes back the state saved by the matching '[' and copies it into target.
     */
    private void popElement() {
        if (euclidean) {
            stackIndex--;
            target.getU().set(stack[stackIndex].getU());
            target.getV().set(stack[stackIndex].getV());

        } else if (projective) {

            stackIndex--;
            target.getX().set(stack[stackIndex].getX());
            target.getY().set(stack[stackIndex].getY());
            target.setWeight(stack[stackIndex].getWeight());
        }
    }

    /**
     * Runs the transform held by e's operation with target as result and aThis as source, writes
     * into e's element, then refreshes e's points. The operation must be an MTransform for the
     * cast to succeed.
     */
    private void applyMTransform(PGElement aThis, PGMElement e) {
        Transform t = ((MTransform) e.operation).getTransform();
        t.setResult(target);
        t.setSource(aThis);
        t.getOutputs()[0] = e.getElement();
        t.execute();
        e.refreshPoints();

    }

    /**
     * Same steps as applyMTransform, but the transform writes into e itself and no refresh
     * follows.
     */
    private void applyExtractTransform(PGElement aThis,
                                       PGElement e) {
        Transform t =
                ((ExtractTransform) e.operation).getTransform();
        t.setResult(target);
        t.setSource(aThis);
        t.getOutputs()[0] = e;
        t.execute();
    }

    /**
     * Stores the normalized image of position under target as vertex vertexCount, with pos as its
     * symbol index. It reuses the Vec and IntValue from an earlier run when one exists. The
     * projective branch normalizes target's weight first.
     */
    private void recordVertex(int pos) {
        Vec vector = null;
        IntValue intValue = null;
        if (vertexCount >= vectors.size()) {
            vector = new Vec();
            intValue = new IntValue(pos);
            vectors.addElement(vector);
            intValues.addElement(intValue);

        } else {
            vector = (Vec) vectors.elementAt(vertexCount);
            intValue =
                    (IntValue) intValues.elementAt(vertexCount);
        }

        if (euclidean) {
            vector.set(target.transform(position)).normalize();

        } else if (projective) {
            ((ProjectivePoint) target).normalizeWeight();
            vector.set(target.transform(position)).normalize();
        }
        intValue.setValue(pos);
        vertexCount++;
    }

    /**
     * Same steps as applyMTransform, except that e.setHidden(false) is called before the transform
     * runs; 'n' in a pattern leads here.
     */
    private void applyHidden(PGElement aThis,
                             PGMElement e) {
        Transform t =
                ((MTransform) e.operation).getTransform();
        t.setResult(target);
        t.setSource(aThis);
        t.getOutputs()[0] = e.getElement();
        e.setHidden(false);
        t.execute();
        e.refreshPoints();
    }

    /**
     * Adds element index to target. Euclidean: U and V are summed, so target U 1 plus element U 2
     * gives U 3. Projective: each coordinate becomes the target coordinate times the element
     * weight plus the element coordinate times the target weight, both are then divided by the sum
     * of their magnitudes, and the weight becomes the product of the two weights. With weights 1,
     * X 1, Y 0 plus X 0, Y 1 gives 0.5 and 0.5.
     */
    private void applyCombination(int index) {
        if (euclidean) {
            tempA.set(target.getU());
            tempC.set(elements[index].getU());
            tempB.set(target.getV());
            tempD.set(elements[index].getV());
            tempC.add(tempA);
            tempD.add(tempB);
            target.getU().set(tempC);
            target.getV().set(tempD);

        } else if (projective) {
            tempA.set(target.getX());
            tempC.set(elements[index].getX());

            tempB.set(target.getY());
            tempD.set(elements[index].getY());

            //
            //    Homogeneous addition
            //

            Complex cu = tempC;
            Complex cv = tempD;
            Complex cxx = tempA;
            Complex cyy = tempB;
            int wxx = target.getWeight();
            int wyy = elements[index].getWeight();

            tempE.set(cxx).scale(wyy).add(cu.scale(wxx));
            target.getX().set(tempE);

            tempE.set(cyy).scale(wyy).add(cv.scale(wxx));
            target.getY().set(tempE);

            // d is |X| + |Y|, so after scaling the magnitudes of X and Y add up to 1.
            double d = Math.sqrt(target.getX().normSquared()) + Math.sqrt(target.getY().normSquared());
            target.getX().scale(1 / d);
            target.getY().scale(1 / d);
            ((ProjectivePoint) target).normalizeWeight();
            target.setWeight(wyy * wxx);
        }

    }

    /**
     * Reads one character for an MElement: 'm' applies the transform, 'n' applies it through
     * applyHidden, brackets push or pop target, and a digit from 0 to 9 combines that element.
     * Other characters, including '<' and '>', change nothing. The return value is the character
     * for handled symbols and its offset from '0' otherwise; runMPattern ignores it.
     */
    private int processMChar(char code, PGElement aThis, PGMElement e) {
        switch (code) {

        case 'm':
            applyMTransform(aThis, e);
            return code;
        case 'n':
            applyHidden(aThis, e);
            return code;

        case '[':
            pushElement();
            return code;

        case ']':
            popElement();
            return code;

        default:
            if (code - '0' >= 0 && code - '0' <= 9) {
                applyCombination(code - '0');
            }
        }

        return code - '0';
    }

    /**
     * Same reading for a plain element. 'n' has no case here, and its offset from '0' is above 9,
     * so it has no effect.
     */
    private int processElementChar(char code, PGElement aThis, PGElement e) {
        switch (code) {

        case 'm':
            applyExtractTransform(aThis, e);
            return code;

        case '[':
            pushElement();
            return code;

        case ']':
            popElement();
            return code;

        default:
            if (code - '0' >= 0 && code - '0' <= 9) {
                applyCombination(code - '0');
            }
        }
        return code - '0';
    }

    /**
     * Used by computeVectors. Instead of transforming, 'm', 'n' and each digit record a vertex at
     * index i. A digit combines its element first, so its vertex is the point reached after that
     * step.
     */
    private int processIndexChar(char code, int i) {
        switch (code) {

        case 'm':
            recordVertex(i);
            return code;
        case 'n':
            recordVertex(i);
            return code;

        case '[':
            pushElement();
            return code;

        case ']':
            popElement();
            return code;

        default:
            if (code - '0' >= 0 && code - '0' <= 9) {
                applyCombination(code - '0');
                recordVertex(i);
            }
        }
        return code - '0';
    }

    /**
     * Starts from an empty stack and a zeroed target, then feeds each character of pattern to
     * processElementChar, applying the transform to t at each 'm'.
     */
    public void runPattern(PGElement source, PGElement t, String pattern) {
        stackIndex = 0;
        resetElements();

        for (int i = 0; i < pattern.length(); i++) {
            processElementChar(pattern.charAt(i), source, t);
        }

    }

    /**
     * Same as runPattern for an MElement, with m.prepare() called before the first character.
     */
    public void runMPattern(PGElement source, PGMElement m, String pattern) {
        stackIndex = 0;
        resetElements();
        m.prepare();

        for (int i = 0; i < pattern.length(); i++) {
            processMChar(pattern.charAt(i), source, m);
        }

    }

    /**
     * Vertex 0 is recorded with index -1 from the reset target; after that, each character is
     * interpreted, and a vertex is recorded at every digit.
     */
    public void computeVectors() {
        stackIndex = 0;
        resetElements();

        position.setReal3(0, 0, 1);

        vertexCount = 0;
        recordVertex(-1);
        for (int i = 0; i < symbols.length(); i++) {
            processIndexChar(symbols.charAt(i), i);
        }

    }

    /**
     * Counts 'm' and 'n' in pattern, which is how many times a run applies a transform. pattern
     * must have been built by update first.
     */
    public int countOperators() {
        int count = 0;

        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == 'm' || pattern.charAt(i) == 'n') {
                count++;
            }
        }

        return count;
    }

    /**
     * TG won't need source elements.
     */
    @Override
    public boolean acceptsSource(PGElement element) {
        return false;
    }

    @Override
    public boolean isCreatable() {
        return true;
    }

    @Override
    public boolean acceptsTarget(PGElement element) {
        return false;
    }

    //
    //       Applies the pattern to every selected element.
    //

    @Override
    public boolean transformAll(int x, int y) {
        // For each selected element, builds an MTransform from this generator and that element and
        // copies this generator's settings and operator count into it. If the transform accepts
        // the pair, it is computed and its first output is added to the document, labelled with
        // the selected element's name.
        logger.debug("TG ActionPerformed by " + this);

        Selection sel =
                document.selectionManager.getSelection();
        Selection pair = new Selection();
        Selection newElements = new Selection();

        for (int i = 0; i < sel.size(); i++) {
            // pair is reused: it is cleared each time, then holds this generator first and the
            // selected element second.
            pair.clear();
            pair.add(this);
            pair.add(sel.get(i));

            MTransform transform =
                    new MTransform();
            transform.setOperatorCount(countOperators());
            transform.setIterations(iterations);
            transform.setMaxElements(maxElements);
            transform.setRelayout(relayout);
            transform.setEnforcePositive(enforcePositive);
            transform.setAlternateEncoding(alternateEncoding);

            if (transform.isValidFor(pair)) {
                transform.setupFromTemplate(pair);
                transform.setKernel(document);
                transform.initialize();

                transform.setContext(document.scene.getContext());
                transform.compute();
                transform.finish();

                PGElement[] newElems = transform.getOutputs();
                String label =
                        sel.get(i).getName();
                ((PGMElement) newElems[0]).setLabel(label);
                newElements.add(document.addElement(newElems[0]));

            }
        }

        // The selection tool state and the selection are cleared, and a refresh is scheduled,
        // whether or not any element was added.
        document.selectionTool.setState((SelectionState) null);
        document.selectionManager.setSelection((Selection) null);
        ElementFactory.refresher.schedule(document);

        return true;
    }

    @Override
    public String getTypeName() {
        return "TG";
    }

    @Override
    public BaseElement accept(HandleFactory visitor) {
        return visitor.create(this);
    }

}
