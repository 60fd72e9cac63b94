/*
 * Base behaviour shared by stroke analyzers: listeners go to a private ListenerList, attribute and
 * property writes throw, and static helpers build scene elements through an ElementFactory.
 * createJoin and createMidpoint put a construction through the same steps (context, inputs,
 * kernel, initialize, compute, finish), add its outputs to the factory with default appearance and
 * schedule a refresh. createPoint builds a label with the factory's shared label builder.
 * getTypeName caches the simple class name.
 */
package app.editor;

import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public abstract class AbstractStrokeAnalyzer implements StrokeAnalyzer {
	
	private static final SingletonHolder log =SingletonHolder.getInstance("de.telnetec.strokes.analyzer.AbstractAnalyzer");
	public PathBuilder analyzer;	    
	/**
	 * This Vector is static, so getAttributeList returns the same object from every analyzer, and
	 * a change made through one shows in all of them.
	 */
	public static Vector stepList = new Vector(1);
	private ListenerList strokeBuffer = new ListenerList();
	private String typeName;
	private static Vec scratchVec = new Vec();	

	public void removeListener(ChangeListener listener) {
		strokeBuffer.removeListener(listener);
	}

	public void addListener(ChangeListener listener) {
		strokeBuffer.addListener(listener);
	}
	
	public Vector getAttributeList() { return stepList; }
	
	public void setAttribute(ScriptValue key, ScriptValue value) {
		throw new UnsupportedOperationException();
	}
	
	public void setProperty(String key, String value) {
		throw new UnsupportedOperationException();
	}
	
	public Object evaluate(BoundedItem attr, Renderer output) throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attr, null);
	}
	
	public void evaluateInto(BoundedItem attr, AttributeValue code) throws EvaluationException2, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this,attr,code);
	}
	
	public AttributedNode[] getChildren() {
		return AttributedNode.NO_CHILDREN;
	}

	public void setAnalyzer (PathBuilder analyzer){
	    this.analyzer = analyzer;

	}

	/** 
	 * @return the simple class name, computed once
	 */
	public String getTypeName(){ 
	    if (typeName == null){
		typeName = getClass().getName();	
		// For a class app.editor.FooAnalyzer, lastIndexOf('.') finds the last dot and substring
		// keeps FooAnalyzer; a name with no dot gives -1 + 1 = 0 and keeps the whole name.
		typeName = typeName.substring(typeName.lastIndexOf('.') + 1);
	    }
	    return typeName;
	}
	
	/**
	 * builds the label at (x, y); it is added to the factory if it has no parent yet,
	 * and gets default content if it has none.
	 */
	public static ElementReference createPoint(Kernel theKernel, ElementFactory fac, int x, int y)
	    {		
		// The label builder belongs to the factory and is reused from call to call, so it is reset
		// before the kernel places the new label.
		fac.labelBuilder.reset();
		theKernel.placeLabel(fac.labelBuilder, x, y);
		PGElement lab = fac.labelBuilder.build(fac.scene);
		ElementReference er;
		if (!lab.registered)
		    er = (ElementReference)fac.addElement(lab);
		else
		    er = (ElementReference) lab;
		    
		if (er.name == null)
		    er.getOrigin().finish();
		
		return er;
	    }

	public static PGElement createJoin(ElementFactory fac, PGElement p, PGElement q)
	{
	    // The three-argument form with true, so the short form always schedules a refresh.
	    return createJoin (fac, p, q, true);
	}
	
	public static PGElement createJoin(ElementFactory fac, PGElement p, PGElement q, boolean makeConnector)
	{
	    // The construction gets its scene, inputs p and q and the factory as kernel before
	    // initialize, compute and finish run, and its outputs are read only after that.
	    ConstraintBase edge = new Join();
	    edge.setContext(fac.scene);
	    edge.setInputs(new PGElement[] { p, q });
	    edge.setKernel(fac);
	    edge.initialize();
	    edge.compute();
	    edge.finish();
	    PGElement[] segments = edge.getOutputs();
	    
	    PGElement s = null;
	    // Every output segment is added with default appearance, but only the last one added is
	    // returned; with no outputs the result is null.
	    for (int i=0; i<segments.length; i++) {
		s = fac.addElement(segments[i]);
		s.appearance.setFrom(Coords.DEFAULT);
	    }
	    // With false no refresh is scheduled here, and the caller has to do it.
	    if (makeConnector)
		ElementFactory.refresher.schedule(fac);
	    return s;

	}
	
	public static PGElement createMidpoint(ElementFactory fac, PGElement p, PGElement q)
	{
	    Mid lineCreator = new Mid();
	    lineCreator.setContext(fac.scene);
	    // A Selection gathers p and q, and its getAllElements array becomes the construction's
	    // inputs.
	    Selection s=new Selection();
	    s.add(p);
	    s.add(q);
	    lineCreator.setInputs(s.getAllElements());
	    lineCreator.setKernel(fac);
	    lineCreator.initialize();
	    lineCreator.compute();
	    lineCreator.finish();
	    // Only the first output of the midpoint construction is added and returned.
	    PGElement d = fac.addElement(lineCreator.getOutputs()[0]);
	    d.appearance.setFrom(Coords.DEFAULT);
	    ElementFactory.refresher.schedule(fac);
	    return d;
	}
	
	/**
	 * squared distance
	 */
	public static int squaredDistance(int x1, int y1, int x2, int y2) {
		// Example: (0,0) and (3,4) give 9 + 16 = 25. The arithmetic is int, so a coordinate
		// difference above about 46340 overflows.
		return (x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2);
	}
	
	
	
	
	/**
	 * Does nothing by default; subclasses can override it to set up before analysis.
	 */
	public void prepare(ElementFactory fac) {
		
	}
	
}
