/*
 * Adds one styled point to the node's style. The first argument must evaluate to a list and the
 * second to a complex number, whose real part is passed along with the list's position. Before
 * that, the modifier inputs named alpha (complex) and color (list) reset the style once and set
 * its alpha and color. end is called only if one of those modifiers applied. Undefined arguments
 * yield UndefinedValue, mistyped ones also invalidate, and the result is always UndefinedValue.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class PolygonStyleFunction extends Operator
{
	private Vec position=new Vec();
	private Vec point1=new Vec();
	private Vec point2=new Vec();
	private Vec point3=new Vec();
	private Vec2 tempPoint=new Vec2();

	public boolean alphaSet;
	
	public PolygonStyleFunction(OperatorNode2 n)
	{
		super(n);
	}


	@Override
	public Expression evaluate()
	{
		if(arguments[0].isUndefined() || arguments[1].isUndefined())
		{
			return UndefinedValue.instance;
		}
			
		Expression argument1 = evaluateArgument(arguments[0]);
		Expression argument2 = evaluateArgument(arguments[1]);	
		// type 14 is a list value, type 2 a complex number
		if(argument1.getType() != 14 ||
			argument2.getType() != 2)
		{
			invalidate();
			return UndefinedValue.instance;
		}

		// An inactive node still checks its arguments but adds nothing.
		if(node.isActive)
		{
			beginStyle();
			argument1.setPosition(position);
			
			node.getStyle().addPoint(position,
				(((Complex)argument2).re));	
			finishStyle();
		}
		return UndefinedValue.instance;
	}
		
	private void finishStyle()
	{
		if(alphaSet)
			node.getStyle().end();
	}
	
	private void beginStyle()
	{
		alphaSet=false;
		for(int i=0;i<getInputs().size();i++)
		{
			ModifierNode u=(ModifierNode)getInputs().get(i);
			String name=u.getName();
			Expression value=u.arguments[0].evaluate();
			if(name.equals("alpha") && value.getType()==2)
			{
				alphaSet=startStyleOnce(alphaSet);
				node.getStyle().setAlpha(((Complex)value).re);
			}
			if(name.equals("color") && value.getType()==14)
			{	
				alphaSet=startStyleOnce(alphaSet);
				node.getStyle().setColor((ExpressionList) value);
			}
					
		}
	}
	
	/**
	 * Resets the style only for the first matching modifier; later ones see true and keep it. With
	 * alpha then color, for example, the style resets once.
	 */
	private boolean startStyleOnce(boolean alphaSet)
	{
		if(!alphaSet)
			node.getStyle().reset();	
		return true;
	}
}
