/*
 * Implements an exercise step that completes after a set number of seconds have passed since it
 * first started. start records the start time once, isFinished compares the elapsed time with
 * waitSeconds, and showHint shows the message with the remaining seconds filled in. reset clears
 * the start so the next start begins a fresh wait; the two fields are read and written through the
 * attribute ids 253 and 254 or through the script setters.
 */
package de.telnetec.geometry.exercises;

import app.editor.StringValueBase;
import app.editor.UnsupportedAttributeException;
import app.editor.ExerciseStep;
import app.editor.Translations;
import app.editor.BoundedItem;
import app.editor.AttributeValue;
import app.editor.EvaluationException2;
import app.editor.NumberAttribute;
import app.editor.Renderer;
import app.editor.Strings;
import app.editor.ScriptValue;

import de.telnetec.math.Complex;

import java.util.Vector;

public class DelayStep extends ExerciseStep
{
	// values
	private double waitSeconds= 15.0;
	private String message= Translations.message("");
	/**
	 * Long.MAX_VALUE before start makes the elapsed time negative, so isFinished stays false until
	 * start runs.
	 */
	private long startTimeMillis= Long.MAX_VALUE;
	private boolean activated;
	
	// parameters

	private static final Vector PARAMETERS= new Vector();

  /**
   * Both parameters are added after the base attributes in the static block, and every instance
   * returns the same PARAMETERS vector from getAttributeList.
   */
  public static final BoundedItem WAIT_PARAM
	= new NumberAttribute(
		19,
		0, 10, 253,
		0.0, 60.0);
  public static final BoundedItem MESSAGE_PARAM
  	= new StringValueBase(
  		19,
  		0, 20, 254);

	static
	{
		addAttributes(PARAMETERS);
		PARAMETERS.add(WAIT_PARAM);
		PARAMETERS.add(MESSAGE_PARAM);
	}

	public Vector getAttributeList()
	{
		return PARAMETERS;
	}

	// constructors
	
	public DelayStep()
	{
		super(Translations.message("exercise.wait"));
	}
	
	public DelayStep(String description, double wait, String message)
	{
		super(description);
		this.waitSeconds= wait;
		this.message= message;
	}

	@Override
	public void evaluateInto(BoundedItem param, AttributeValue reader)
		throws EvaluationException2, UnsupportedAttributeException
	{
		switch (param.getId())
		{
			case 253 : // wait
				waitSeconds= reader.getDouble();
				break;
			case 254 : // message
				message= reader.getString();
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
			case 253 : // wait
				return new Double(waitSeconds);
			case 254 : // message
				return message;
			default :
				return super.evaluate(param, renderer);
		}
	}

	// defined methods

	@Override
	public String getStepType()
	{
		// A double concatenates with its decimal part, so the default wait gives "WAIT: 15.0s".
		return "WAIT: " + waitSeconds + "s";
	}

	@Override
	public void reset()
	{
		activated= false;
		startTimeMillis= Long.MAX_VALUE; 
	}

	// script methods
	
	public void setWait(Complex newWaitSeconds)
	{
		// Only the real part of the script value is used as the wait.
		this.waitSeconds= newWaitSeconds.re;
	}

	public void setMessage(ScriptValue newMessage)
	{
		this.message= newMessage.text;
	}
	
	// completion methods
	
	@Override
	public void showHint()
	{
		System.out.println("hintAction " + this);
		long removeSeconds= System.currentTimeMillis() - startTimeMillis;
		// Remaining seconds are truncated toward zero: with a 15 second wait and 4500 ms elapsed,
		// (15000 - 4500) / 1000.0 = 10.5 becomes 10, which replaces each "$s" in the message.
		removeSeconds= (long) ((this.waitSeconds * 1000.0 - removeSeconds) / 1000.0);
		String msgText= Strings.replace(message, "$s", Renderer.formats[0].format(removeSeconds));
		System.out.println("s = " + msgText);
		host.show(msgText, 6);
	}

	@Override
	public void showSuccess()
	{
		System.out.println(this + " completed");
	}

	@Override
	public boolean isFinished()
	{
		System.out.println("check " + this + "for completion");
		// The threshold is one second below the wait: with 15 seconds the step counts as finished
		// once more than 14000 ms have passed.
		return System.currentTimeMillis() - startTimeMillis > (this.waitSeconds - 1.0) * 1000.0;
	}

	@Override
	public void start()
	{
		// The activated flag keeps repeated start calls from moving the start time; only reset
		// clears it.
		if (!activated)
		{
			startTimeMillis= System.currentTimeMillis();
			System.out.println("Activating " + this + " to currentTime = " + startTimeMillis);
		}
		activated= true;
	}
	
}
