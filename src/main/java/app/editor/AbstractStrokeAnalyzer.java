package app.editor;

import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Attribute access is unsupported: setAttribute and setProperty throw, and evaluate throws
 * UnknownAttributeException for every attribute.
 */
public abstract class AbstractStrokeAnalyzer implements StrokeAnalyzer {
	
	private static final SingletonHolder log =SingletonHolder.getInstance("de.telnetec.strokes.analyzer.AbstractAnalyzer");
	public PathBuilder analyzer;	    
	/**
	 * Static, so every analyzer shares and returns this same Vector.
	 */
	public static Vector stepList = new Vector(1);
	private ListenerList strokeBuffer = new ListenerList();
	private String typeName;
	private static Vec scratchVec = new Vec();	

	public void removeListener(NodeListener aL2) {
		strokeBuffer.removeListener(aL2);
	}

	public void addListener(NodeListener aL2) {
		strokeBuffer.addListener(aL2);
	}
	
	public Vector getStepList() { return stepList; }
	
	public void setAttribute(Identifier key, Identifier value) {
		throw new UnsupportedOperationException();
	}
	
	public void setProperty(String key, String value) {
		throw new UnsupportedOperationException();
	}
	
	public Object evaluate(AttributeType attr, OutputContext output) throws UnknownAttributeException {
		throw new UnknownAttributeException(this, attr, null);
	}
	
	public void evaluateInto(AttributeType attr, AttributeValue code) throws ValueException, UnknownAttributeException {
		throw new UnknownAttributeException(this,attr,code);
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
		typeName = typeName.substring(typeName.lastIndexOf('.') + 1);
	    }
	    return typeName;
	}
	
	/**
	 * builds the label at (x, y); it is added to the factory if it has no parent yet,
	 * and gets default content if it has none.
	 */
	public static ElementReference createLabel(Kernel theKernel, ElementFactory fac, int x, int y)
	    {		
		// Reset first so nothing from the previous label carries over.
		fac.labelBuilder.reset();
		theKernel.placeLabel(fac.labelBuilder, x, y);
		PGElement lab = fac.labelBuilder.build(fac.view.getConstruction());
		ElementReference er;
		// An element with a parent is already in the construction and is not added twice; either
		// way it must be an ElementReference.
		if (lab.parent==null)
		    er = (ElementReference)fac.addElement(lab);
		else
		    er = (ElementReference) lab;
		    
		if (er.getLabelContent() == null)
		    er.setLabelContent(LabelContent.of(((KernelDefaults)theKernel.getDefaults()).labelText), fac);
		
		return er;
	    }

	public static PGElement createJoin(ElementFactory fac, PGElement p, PGElement q)
	{
	    return createJoin (fac, p, q, true);
	}
	
	public static PGElement createJoin(ElementFactory fac, PGElement p, PGElement q, boolean makeConnector)
	{
	    // The algorithm is set up in this order: construction, inputs, outputs, initialize,
	    // update, register.
	    GeometryAlgorithm edge = new Join();
	    edge.setConstruction(fac.view.getConstruction());
	    edge.setInputs(new PGElement[] { p, q });
	    edge.createOutputs(fac);
	    edge.initialize();
	    edge.update();
	    edge.register();
	    // Every output is added with plain appearance; only the last one is returned, null if
	    // there are none.
	    PGElement[] segments = edge.getOutputs();
	    
	    PGElement s = null;
	    for (int i=0; i<segments.length; i++) {
		segments[i].appearance = Coords.PLAIN;
		s = fac.addElement(segments[i]);
	    }
	    // Passing false skips the postCreate hook.
	    if (makeConnector)
		ElementFactory.postCreate.run(fac);
	    return s;

	}
	
	public static PGElement createMidpoint(ElementFactory fac, PGElement p, PGElement q)
	{
	    Mid lineCreator = new Mid();
	    lineCreator.setConstruction(fac.view.getConstruction());
	    Selection s=new Selection();
	    s.add(p);
	    s.add(q);
	    lineCreator.setSelection(s);
	    PGElement[] segments = lineCreator.createOutputs(fac);
	    lineCreator.initialize();
	    lineCreator.update();
	    lineCreator.register();
	    // Only the first output is added, and it takes the factory's default appearance.
	    PGElement d = fac.addElement(segments[0]);
	    d.appearance.copyFrom(fac.defaults.getAppearance());
	    ElementFactory.postCreate.run(fac);
	    return d;
	}
	
	/**
	 * squared distance
	 */
	public static int squaredDistance(int x1, int y1, int x2, int y2) {
		// No square root, so compare against squared thresholds: (0,0) to (3,4) gives 25.
		// Differences above about 46340 overflow int.
		return (x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2);
	}
	
	
	
	
	public void prepare(ElementFactory fac) {
		
	}
	
}
