/*
 * Presents a SliderControl bound to a Model as a handle; the control is set up with 102, 10 and
 * red, with a maximum value of 2.0. That one control serves as component, mouse listener and
 * motion listener. The handle exposes no attributes: its list is MoveModeController's shared empty
 * list, and evaluation by any key id throws UnsupportedAttributeException. Adding or removing
 * listeners does nothing, and it has no children.
 */
package app.editor;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class PointHandleTool implements HandleNode
{
	private SliderControl control;
	public final MoveModeController owner;
	
	
	public PointHandleTool(MoveModeController owner, Model model)
	{
		this.owner=owner;
		control=new SliderControl(model);
		control.setup(102,10,Color.red);
		control.setMaxValue(2.0);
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
		// No key id has a case, so every call throws.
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
