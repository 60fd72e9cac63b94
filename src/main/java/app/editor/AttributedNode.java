package app.editor;

import java.util.Vector;

public interface AttributedNode {

    /**
     * These shared constants are mutable or shared arrays, so callers must not add to EMPTY_LIST.
     */
    public static final Vector EMPTY_LIST = new Vector(0);
    public static final AttributedNode[] NO_CHILDREN = new AttributedNode[0];
    
    Vector getAttributeList();
    void setAttribute(Symbol name, Symbol value);
    void evaluateInto(ParamType aT, ParamValue target) 
    throws AssignmentException, EvaluationException;
    Object evaluate(ParamType aT, EvalContext context)
    throws EvaluationException;
    
    AttributedNode[] getChildren();
    
    void addListener(NodeListener l);
    void removeListener(NodeListener l);
    
    void setProperty(String name, String value);
}
