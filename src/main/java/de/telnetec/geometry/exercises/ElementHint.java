/*
 * Implements an exercise step that stores a set of scene elements and counts as done once each of
 * them is constructed. The editor can copy the scene's current selection into the step or push the
 * stored set back to the scene through two push-button attributes, while the hint and success
 * texts are plain string attributes. When saved, writeBody emits a setElements call that rebuilds
 * the set from script values on load. showHint shows the hint text and marks each stored element
 * that is not yet constructed.
 */
package de.telnetec.geometry.exercises;

import app.editor.StringValueBase;
import app.editor.PushButton;
import app.editor.Selection;
import app.editor.ExerciseStep;
import app.editor.SceneWriter;
import app.editor.Translations;
import app.editor.BoundedItem;
import app.editor.AttributeValue;
import app.editor.UnsupportedAttributeException;
import app.editor.EvaluationException2;
import app.editor.Renderer;
import app.editor.ScriptValue;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class ElementHint extends ExerciseStep
{
	// state
	private Selection selection= new Selection();
	private String hintText= "";
	private String successText= "";

	// parameters
	private static Vector PARAMETERS= new Vector();
	public static final BoundedItem HINT_TEXT_PARAM= new StringValueBase(19, 0, 20, 255);
	public static final BoundedItem SUCCESS_TEXT_PARAM= new StringValueBase(19, 0, 30, 256);
	public static final BoundedItem GET_SELECTION_PARAM= new PushButton(19, 1, 10, 259, "step.getselection", null);
	public static final BoundedItem SET_SELECTION_PARAM= new PushButton(19, 1, 20, 260, "step.setselection", null);
	static
	{
		addAttributes(PARAMETERS);
		PARAMETERS.add(HINT_TEXT_PARAM);
		PARAMETERS.add(GET_SELECTION_PARAM);
		PARAMETERS.add(SET_SELECTION_PARAM);
		PARAMETERS.add(SUCCESS_TEXT_PARAM);
	}

	public Vector getAttributeList()
	{
		return PARAMETERS;
	}

	@Override
	public void evaluateInto(BoundedItem param, AttributeValue reader)
		throws EvaluationException2, UnsupportedAttributeException
	{
		switch (param.getId())
		{
			case 255 : // hint text
			hintText= reader.getString();
			break;
			case 256 : // success text
			successText= reader.getString();
			break;
			// Replaces the stored set with the elements currently selected in the scene, in list
			// order.
			case 259 : // take the current selection
			{
				selection.clear();
				Vector list= host.getConstruction().scene.elementList.getSelection();
				for (int i= 0; i < list.size(); i++)
				{
					PGElement element= (PGElement) list.get(i);
					selection.add(element);
				}
				break;
			}
			// Runs the other way from 259, making the stored elements the scene's selection.
			case 260 : // select the stored elements
			host.getConstruction().scene.elementList.setSelection(selection);
			break;
			default :
			super.evaluateInto(param, reader);
			break;
		}
	}

	@Override
	public Object evaluate(BoundedItem param, Renderer renderer)
		throws UnsupportedAttributeException
	{
		switch (param.getId())
		{
			case 255 :
			return hintText;
			case 256 :
			return successText;
			case 259 :
			case 260 :
			// The push buttons have no stored value, so both ids report Boolean.TRUE.
			return Boolean.TRUE;
		}
		return super.evaluate(param, renderer);
	}

	public ElementHint()
	{
		super(Translations.message("exercise.elementhint"));
	}

	@Override
	public String getStepType()
	{
		return selection.describe();
	}

	@Override
	public void writeBody(PrintWriter out)
	{
		// The texts are written with the attributes; the element set is written here.
		SceneWriter.writeCall(out, "setElements", selection);
	}

	@Override
	public void setActive(boolean what)
	{
		super.setActive(what);
	}

	public void setElements(Vector args)
	{
		selection.clear();
		for (int i= 0; i < args.size(); i++)
		{
			ScriptValue value= (ScriptValue) args.elementAt(i);
			selection.add(value.element);
		}
	}

	@Override
	public void reset()
	{}

	public void setHintText(ScriptValue param)
	{
		this.hintText= param.text;
	}

	public void setSuccessText(ScriptValue param)
	{
		this.successText= param.text;
	}

	public ElementHint(String description, Selection sel, String hint, String success)
	{
		super(description);
		// The given Selection is stored itself, so later changes through the caller's reference
		// show in this step.
		this.selection= sel;
		this.hintText= hint;
		this.successText= success;
	}

	@Override
	public boolean isFinished()
	{
		// An empty selection finishes at once, because the loop never finds an unconstructed
		// element.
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
		host.show(successText, isRepeatable() ? 5 : 4);
	}

	@Override
	public void showHint()
	{
		System.out.println("hintaction " + this);
		System.out.println("elements = " + selection);
		host.show(hintText, isRepeatable() ? 3 : 1);
		// Only elements not yet constructed are marked, which points the user at what is still
		// missing.
		for (int i= 0; i < selection.size(); i++)
		{
			PGElement element= selection.get(i);
			if (!element.constructed)
				host.mark(element);
		}
	}

	@Override
	public boolean accepts(PGElement element)
	{
		// Elements belonging to the stored set are refused and every other element is accepted.
		return !selection.contains(element);
	}
}
