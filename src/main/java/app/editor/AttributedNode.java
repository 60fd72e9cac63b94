/*
 * Declares the contract for a node that holds attributes, evaluates them for a BoundedItem either
 * into an AttributeValue or as a returned object, exposes its child nodes and notifies registered
 * ChangeListeners.
 */
package app.editor;

import java.util.Vector;

public interface AttributedNode {

    public static final Vector EMPTY_LIST = new Vector(0);
    /**
     * Shared zero-length array for nodes without children.
     */
    public static final AttributedNode[] NO_CHILDREN = new AttributedNode[0];
    
    Vector getAttributeList();
    void setAttribute(ScriptValue name, ScriptValue value);
    void evaluateInto(BoundedItem item, AttributeValue target) 
    throws EvaluationException2, UnsupportedAttributeException;
    Object evaluate(BoundedItem item, Renderer context)
    throws UnsupportedAttributeException;
    
    AttributedNode[] getChildren();
    
    void addListener(ChangeListener l);
    void removeListener(ChangeListener l);
    
    void setProperty(String name, String value);
}
