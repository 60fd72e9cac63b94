/*
 * Writes a value as an assignment on the name of the node's first element. For example, element
 * name P, property x and value 3 give P.x=3.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Builds assignments of the form element.property=value.
 */
public class ElementPropertyAssignment extends ValueWriter
{
	public ElementPropertyAssignment(int min, int idx, int maxIdx, int groupMask, String name)
	{
		super(min,idx,maxIdx,groupMask);
		this.propertyName=name;
	}

	@Override
	public String buildValue(ElementFactory host, String val, AttributedNode object)
	{
		// The node must be an ElementNode whose first element is a PGElement; otherwise the casts
		// fail.
		return ((PGElement)(((ElementNode)object).getElements()[0])).name+"."+propertyName+"="+val;
	}

	public String propertyName;
		
}
