/*
 * Presents an AxisControl, built from an IntModel signal and an id, as a handle, returning that
 * one control as its component, mouse listener and motion listener. It has no attributes of its
 * own: its attribute list is MoveModeController's shared empty list, and evaluation by any key id
 * throws UnsupportedAttributeException. Adding or removing listeners does nothing, and it has no
 * children.
 */
package app.editor;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class AxisHandleTool implements HandleNode
{
	private AxisControl control;
	public final MoveModeController owner;
	
	public AxisHandleTool(MoveModeController owner, IntModel signal, int id)
	{
		this.owner=owner;
		control=new AxisControl(signal,id);
	}
	
	public Container getComponent(){return control;};
	public MouseListener getMouseListener(){return control;};
	public MouseMotionListener getMouseMotionListener(){return control;};
	public Vector getAttributeList() 
	{
		return MoveModeController.getEmptyList();
	}
	
	public void setAttribute(ScriptValue a, ScriptValue b)
	{
		AttributeAccessor.loadAttribute(this,a,b);
	}
	
	public void setProperty(String key, String val)
	{
		AttributeAccessor.loadAttribute(this,key, val);
	}

	public void evaluateInto(BoundedItem key, AttributeValue value)
		throws EvaluationException2, UnsupportedAttributeException
	{
		// No key id has a case, so every call ends in the default branch and throws.
		switch(key.getId())
		{
			default:
				throw new UnsupportedAttributeException(this, key,value);
		}

	}

	public Object evaluate(BoundedItem key, Renderer renderer)
		throws UnsupportedAttributeException
	{
		switch(key.getId())
		{
			default:
				throw new UnsupportedAttributeException(this, key,null);
		}
		
	}
	public void addListener(ChangeListener l){}
	public void removeListener(ChangeListener l){}
	public AttributedNode[] getChildren(){return NO_CHILDREN;}; 
}
