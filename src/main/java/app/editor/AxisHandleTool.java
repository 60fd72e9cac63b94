package app.editor;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Handle node wrapping an AxisControl. The controller creates one for each of ids 0, 1 and 2 on
 * the same signal.
 */
public class AxisHandleTool implements HandleNode
{
	private AxisControl control;
	public final MoveModeController owner;
	
	public AxisHandleTool(MoveModeController owner, ModeSignal signal, int id)
	{
		this.owner=owner;
		control=new AxisControl(signal,id);
	}
	
	public Container getComponent(){return control;};
	public MouseListener getMouseListener(){return control;};
	public MouseMotionListener getMouseMotionListener(){return control;};
	/**
	 * Shared empty list that belongs to MoveModeController.
	 */
	public Vector getAttributeList() 
	{
		return MoveModeController.getEmptyList();
	}
	
	public void setAttribute(Attribute a, Attribute b)
	{
		AttributeSupport.setAttribute(this,a,b);
	}
	
	public void setProperty(String key, String val)
	{
		AttributeSupport.setProperty(this,key, val);
	}

	/**
	 * Accepts no key and always throws.
	 */
	public void evaluateInto(PropertyKey key, ValueSource value)
		throws AccessException, PropertyException
	{
		switch(key.getId())
		{
			default:
				throw new PropertyException(this, key,value);
		}

	}

	/**
	 * Every key is rejected.
	 */
	public Object evaluate(PropertyKey key, Renderer renderer)
		throws PropertyException
	{
		switch(key.getId())
		{
			default:
				throw new PropertyException(this, key,null);
		}
		
	}
	/**
	 * Listeners are neither stored nor notified.
	 */
	public void addListener(ChangeListener l){}
	public void removeListener(ChangeListener l){}
	public AttributedNode[] getChildren(){return NO_CHILDREN;}; 
}
