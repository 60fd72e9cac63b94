package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * A node in the step ordering graph; next and previous links are kept separately, and adding one
 * never adds the reverse link.
 */
public abstract class ExerciseStep implements AttributedNode{

  
    public StepBounds bounds;

    /** The exercise the step belongs to: it shows the step's messages and marks. */
    public ExerciseHost host;

    /**
     * Ids 252, 258, 263 and 264 of these types must match the cases in evaluateInto and evaluate.
     */
    public static void addAttributes(Vector aV) {
	aV.add(lab);
	aV.add(ok);
	aV.add(delayAttr);
	aV.add(difficultyAttr);
    }

    //the display name of a step.
    private String label = "";

    private int level = 0;

    //does this step finish the exercise?
    private boolean completed;

    //position of the step, written as setX/setY.
    private int x;
    private int y;
    
    //lists for managing step ordering graph.
    private ArrayList nextSteps;
    private ArrayList previousSteps;

    public static final BoundedItem lab = new StringValueBase(19, 0, 0, 252);
    public static final BoundedItem ok = new BooleanAttribute(19, 0, 10, 258);
    public static final BoundedItem difficultyAttr = new IntRangeParam(19, 2, 10, 263, 0, 10);
    public static final BoundedItem delayAttr = new IntRangeParam(19, 2, 0, 264, 0, 10);
    private int difficulty; //number of previous steps with status 2 required by isReady().
    private int delay; //number of previous steps with status 2 required by givesHint().
    /**
     * Step status: previous steps count for isReady and givesHint only at 2, and givesHint refuses
     * when this is 2 or 3.
     */
    private int hintCount; 
    

    public abstract String getStepType();
    
    public ExerciseStep() {
	nextSteps = new ArrayList();
	previousSteps = new ArrayList();
    }
    public ExerciseStep(String s){
	this();
	label = s;
    }

    public String toString(){
	return label + "[" + getStepType() + "," + getHintCount() + "]" ;
    }

    
    public abstract boolean isFinished();

    /**
     * Called when the step opens (setActive(true)); a step that needs nothing then keeps this.
     */
    public void start() {}

    /**
     * Called by the host on each check while the step is open and its hint was given: a repeatable
     * step gives its hint again (a countdown, the marks of the elements still missing).
     */
    public void update() {
	if (isRepeatable() && givesHint()) {
	    showHint();
	}
    }

    /** Sets the step back to its beginning, for a new run of the exercise. */
    public abstract void reset();

    /** Tells the user that the step is done. */
    public abstract void showSuccess();

    /**
     * Opens the step (status 1, then start) or, with false, takes its hint back.
     */
    public void setActive(boolean what) {
	if (what) {
	    setHintCount(1);
	    start();
	} else {
	    hideHint();
	}
    }

    /**
     * Whether the hint is given again on each check while the step is open; a passive step gives
     * it once.
     */
    public boolean isRepeatable() {
	return !isPassive();
    }

    /** Whether the step acts by itself (runs scripts) instead of telling the user something. */
    public boolean isPassive() {
	return false;
    }
    
    public boolean isApplicable(ElementFactory c){
	return true;
    }
    
    /**
     * true when enough previous steps have status 2 and the step is applicable.
     */
    public final boolean isReady(ElementFactory c){
	// With no previous steps the counter stays 0, so only difficulty <= 0 is ready; difficulty 2
	// with statuses 2,1,2 gives 2 and is ready if applicable.
	int counter = 0;
	for (int i = 0; i < previousSteps.size(); i++){
	    ExerciseStep nextStep = (ExerciseStep)previousSteps.get(i);
	    if (nextStep.getHintCount() == 2) counter++;
	}
	return (difficulty <= counter) && isApplicable(c);
    }
    
    public void setAttribute(ScriptValue key, ScriptValue value) {
	AttributeAccessor.loadAttribute(this, key, value);
    }
    
    public void evaluateInto(BoundedItem attr, AttributeValue code)
	throws EvaluationException2, UnsupportedAttributeException
    {
	// Unknown ids throw instead of being ignored.
	switch (attr.getId()) {
	case 252:
	    label = code.getString();
	    break;
	case 258:
	    completed = code.getBoolean();
	    break;
	case 263:
	    difficulty = code.getInt();
	    break;
	case 264:
	    delay = code.getInt();
	    break;
	default: throw new UnsupportedAttributeException(this, attr, code);
	}
    }
    
    public Object evaluate( BoundedItem attr, Renderer output) throws UnsupportedAttributeException
    {
	switch (attr.getId()) {
	case 252:
	    return label;
	case 258:
	    return completed ? Boolean.TRUE : Boolean.FALSE;
	case 263:
	    return new Integer(difficulty);
	case 264:
	    return new Integer(delay);
	default: throw new UnsupportedAttributeException(this, attr, null);
	}
    }

    /**
     * Order matters: header, position calls, attributes, subclass body, closing brace last.
     */
    public void write(PrintWriter out, SceneWriter session) {
	writeHeader(out);

	SceneWriter.writeCall(out, "setX", x);
	SceneWriter.writeCall(out, "setY", y);

	session.writeAttributes(null, this);
	writeLinks(out);
	writeBody(out);
	writeFooter(out);
    }
    
    public AttributedNode [] getChildren() {
	return NO_CHILDREN;
    }
    
    public void removeListener( ChangeListener listener ) {}
    public void addListener( ChangeListener listener ) {}
    public void setProperty( String key, String value ) {
	AttributeAccessor.loadAttribute(this, key, value);
    }	
    
    public int getHintCount(){
	return hintCount;
    }
    
    public void setHintCount(int c){
	hintCount = c;
    }
    
    public Collection getNextStepsCollection(){
	return nextSteps;
    }
    
    public Collection getPreviousStepsCollection(){
	return previousSteps;
    }
    
    /**
     * Only the real part is used, truncated toward zero: 3.9 gives 3, -3.9 gives -3.
     */
    public void setX(Complex x) { setPosX((int)x.re);}
    public void setY(Complex y) { setPosY((int)y.re);}
    public void setPosX(int px){x = px;}
    public void setPosY(int py){y = py;}
    public void setName(ScriptValue n) { label = n.text; }
    
    /**
     * Writes the simple class name, so a.b.FooStep gives "exerciseStep {  FooStep();".
     */
    private void writeHeader(PrintWriter out) {
	out.print("exerciseStep {  ");
	String s = getClass().getName();
	out.print(s.substring(s.lastIndexOf('.') + 1));
	out.println("();");
    }
    public void writeBody(PrintWriter out) {}

    private void writeFooter(PrintWriter out) {
	out.println("}");
    }

    /**
     * Each link is written once, in the block of the later of its two steps, with the positions of
     * the earlier steps in the exercise, so that reading the file finds those steps already there.
     */
    private void writeLinks(PrintWriter out) {
	writeLinks(out, "setPreviousSteps", previousSteps, true);
	writeLinks(out, "setNextSteps", nextSteps, false);
    }

    private void writeLinks(PrintWriter out, String name, ArrayList steps, boolean withOwn) {
	int own = host.indexOf(this);
	StringBuffer args = new StringBuffer();
	for (int i = 0; i < steps.size(); i++) {
	    int at = host.indexOf((ExerciseStep) steps.get(i));
	    if (at < own || withOwn && at == own) {
		args.append(args.length() > 0 ? "," : "").append(at);
	    }
	}
	if (args.length() > 0) {
	    out.println(name + "(" + args + ");");
	}
    }

    public void init(ElementFactory c) {}

    /** Takes the hint back: the host drops the marks this step set, and its countdown. */
    public void hideHint() {
	host.hide(this);
    }
    
    public void setLevel(int step){
	level = step;
    }
    
    public int getLevel(){
	return level;
    }
    
    public void addNextStep(ExerciseStep n){
	nextSteps.add(n);
    }
    
    public void addPreviousStep(ExerciseStep n){
	previousSteps.add(n);
    }
    
    public boolean isNextStep(ExerciseStep n){
	return nextSteps.contains(n);
    }
    
    public void setNextSteps(Vector steps){
	// Each entry is the position of a step already in the exercise, a number as files give it.
	for (int i = 0; i < steps.size(); i++) {
	    host.link(this, host.getStep((int) ((Complex) steps.get(i)).re));
	}
    }
    
    public void setPreviousSteps(Vector steps){
	for (int i = 0; i < steps.size(); i++) {
	    host.link(host.getStep((int) ((Complex) steps.get(i)).re), this);
	}
    }
    
    
    public void setCompleted(boolean ok){
	completed = ok;
    }
    
    /**
     * k must not be null; unboxing it throws a NullPointerException.
     */
    public void setCompletesExercise(Boolean k){
	setCompleted(k.booleanValue());
    }
    
    public boolean isCompletesExercise(){
	return completed;
    }
    
    public void setBounds(StepBounds b){
	bounds = b;
    }

    public void applyBounds(StepBounds b) {}

    public boolean accepts(PGElement el){
	return true;
    }

    public void setRecursive(Boolean r){ }

    public void showHint() {}

    public boolean isShowingHint() {
	return false;
    }

    /**
     * No hint once this step's status is 2 or 3; otherwise delay previous steps must have status 2
     * and hintAllowed must agree.
     */
    public boolean givesHint(){
	System.out.println("Will give a hint? " + this);
	if (getHintCount() == 3 || getHintCount() == 2) return false;
	int counter = 0;
	for (int i = 0; i < previousSteps.size(); i++){
	    ExerciseStep nextStep = (ExerciseStep)previousSteps.get(i);
	    if (nextStep.getHintCount() == 2) counter++;
	}
	return (delay <= counter) && hintAllowed();
    }

    public boolean hintAllowed(){ return true; }
    
    /**
     * Removes only the first occurrence if a step was added twice.
     */
    public void removeNextStep(ExerciseStep s) {
	nextSteps.remove(s);
    }
    public void removePreviousStep(ExerciseStep s) {
	previousSteps.remove(s);
    }


}
