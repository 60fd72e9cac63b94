package de.telnetec.geometry.exercises;

import editor.BasicParameter;
import editor.CommandParameter;
import editor.ElementSet;
import editor.ExerciseStep;
import editor.ExerciseWriter;
import editor.Messages;
import editor.Parameter;
import editor.ParameterReader;
import editor.ExerciseException;
import editor.ParseException;
import editor.RenderContext;
import editor.Value;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Step that is complete once every stored element has been constructed; showing a hint marks the
 * missing ones.
 */
public class ElementHint extends ExerciseStep
{
	// state
	private ElementSet selection= new ElementSet();
	private String hintText= "";
	private String successText= "";

	// parameters
	private static Vector PARAMETERS= new Vector();
	public static final Parameter HINT_TEXT_PARAM= new BasicParameter(19, 0, 20, 255);
	public static final Parameter SUCCESS_TEXT_PARAM= new BasicParameter(19, 0, 30, 256);
	public static final Parameter GET_SELECTION_PARAM= new CommandParameter(19, 1, 10, 259, "step.getselection", null);
	public static final Parameter SET_SELECTION_PARAM= new CommandParameter(19, 1, 20, 260, "step.setselection", null);
	static
	{
		addParameters(PARAMETERS);
		PARAMETERS.add(HINT_TEXT_PARAM);
		PARAMETERS.add(GET_SELECTION_PARAM);
		PARAMETERS.add(SET_SELECTION_PARAM);
		PARAMETERS.add(SUCCESS_TEXT_PARAM);
	}

	public Vector getParameterList()
	{
		return PARAMETERS;
	}

	@Override
	public void readParameter(Parameter param, ParameterReader reader)
		throws ParseException, ExerciseException
	{
		switch (param.getId())
		{
			case 255 : // hint text
			hintText= reader.readString();
			break;
			case 256 : // success text
			successText= reader.readString();
			break;
			// Replaces the stored set with the construction's current selection, in list order.
			case 259 : // take the current selection
			{
				selection.clear();
				ArrayList list= host.getConstruction().elements.getSelection();
				for (int i= 0; i < list.size(); i++)
				{
					PGElement element= (PGElement) list.get(i);
					selection.add(element);
				}
				break;
			}
			// Pushes the stored set back into the construction as its selection, for editing.
			case 260 : // select the stored elements
			host.getConstruction().elements.setSelection(selection);
			break;
			default :
			super.readParameter(param, reader);
			break;
		}
	}

	@Override
	public Object writeParameter(Parameter param, RenderContext renderer)
		throws ExerciseException
	{
		switch (param.getId())
		{
			case 255 :
			return hintText;
			case 256 :
			return successText;
			// These are actions rather than stored values, so TRUE is all they report.
			case 259 :
			case 260 :
			return Boolean.TRUE;
		}
		return super.writeParameter(param, renderer);
	}

	public ElementHint()
	{
		super(Messages.get("exercise.elementhint"));
	}

	@Override
	public String describe()
	{
		return selection.describe();
	}

	@Override
	public void write(PrintWriter out)
	{
		// Only the element set is written here; the hint and success texts are not.
		ExerciseWriter.writeProperty(out, "setElements", selection);
	}

	@Override
	public void setActive(boolean what)
	{
		super.setActive(what);
	}

	/**
	 * Every argument must be a Value holding an element; anything else fails the cast.
	 */
	public void setElements(Vector args)
	{
		selection.clear();
		for (int i= 0; i < args.size(); i++)
		{
			Value value= (Value) args.elementAt(i);
			selection.add(value.element);
		}
	}

	@Override
	public void reset()
	{}

	public void setHintText(Value param)
	{
		this.hintText= param.text;
	}

	public void setSuccessText(Value param)
	{
		this.successText= param.text;
	}

	public ElementHint(String description, ElementSet sel, String hint, String success)
	{
		super(description);
		this.selection= sel;
		this.hintText= hint;
		this.successText= success;
	}

	@Override
	public boolean isComplete()
	{
		// An empty selection counts as complete at once.
		for (int i= 0; i < selection.size(); i++)
		{
			PGElement element= (PGElement) selection.get(i);
			if (!element.constructed)
				return false;
		}
		return true;
	}

	@Override
	public void showSuccess()
	{
		// The display mode depends on whether the step can be repeated.
		host.show(successText, isRepeatable() ? 5 : 4);
	}

	@Override
	public void showHint()
	{
		System.out.println("hintaction " + this);
		System.out.println("elements = " + selection);
		host.show(hintText, isRepeatable() ? 3 : 1);
		for (int i= 0; i < selection.size(); i++)
		{
			PGElement element= selection.get(i);
			if (!element.constructed)
				host.mark(element);
		}
	}

	@Override
	public boolean isAllowed(PGElement element)
	{
		return !selection.contains(element);
	}
}
