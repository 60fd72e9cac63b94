package de.telnetec.geometry.exercises;

import editor.BasicParameter;
import editor.ExerciseException;
import editor.ExerciseStep;
import editor.Messages;
import editor.Parameter;
import editor.ParameterReader;
import editor.ParseException;
import editor.RangeParameter;
import editor.RenderContext;
import editor.Strings;
import editor.Value;

import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * Exercise step that completes once a set number of seconds have passed since its first
 * activation.
 */
public class DelayStep extends ExerciseStep
{
	// values
	private double waitSeconds= 15.0;
	private String message= Messages.get("");
	/**
	 * Long.MAX_VALUE keeps the elapsed time negative, so the step cannot complete before activate
	 * sets a real start time.
	 */
	private long startTimeMillis= Long.MAX_VALUE;
	private boolean activated;
	
	// parameters

	private static final Vector PARAMETERS= new Vector();

  public static final Parameter WAIT_PARAM
	= new RangeParameter(
		19,
		0, 10, 253,
		0.0, 60.0);
  public static final Parameter MESSAGE_PARAM
  	= new BasicParameter(
  		19,
  		0, 20, 254);

	static
	{
		addParameters(PARAMETERS);
		PARAMETERS.add(WAIT_PARAM);
		PARAMETERS.add(MESSAGE_PARAM);
	}

	public Vector getParameterList()
	{
		return PARAMETERS;
	}

	// constructors
	
	public DelayStep()
	{
		super(Messages.get("exercise.wait"));
	}
	
	public DelayStep(String description, double wait, String message)
	{
		super(description);
		this.waitSeconds= wait;
		this.message= message;
	}

	@Override
	public void readParameter(Parameter param, ParameterReader reader)
		throws ParseException, ExerciseException
	{
		switch (param.getId())
		{
			case 253 : // wait
				waitSeconds= reader.readDouble();
				break;
			case 254 : // message
				message= reader.readString();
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
			case 253 : // wait
				return new Double(waitSeconds);
			case 254 : // message
				return message;
			default :
				return super.writeParameter(param, renderer);
		}
	}

	// defined methods

	@Override
	public String describe()
	{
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
		this.waitSeconds= newWaitSeconds.real;
	}

	public void setMessage(Value newMessage)
	{
		this.message= newMessage.text;
	}
	
	// completion methods
	
	@Override
	public void showHint()
	{
		System.out.println("hintAction " + this);
		long removeSeconds= System.currentTimeMillis() - startTimeMillis;
		// Remaining whole seconds, truncated; with 15 s waited and 4.5 s elapsed, 10500 ms leaves
		// 10.
		removeSeconds= (long) ((this.waitSeconds * 1000.0 - removeSeconds) / 1000.0);
		// The "$s" in the message is replaced by the remaining seconds.
		String msgText= Strings.replace(message, "$s", RenderContext.secondsFormat.format(removeSeconds));
		System.out.println("s = " + msgText);
		host.show(msgText, 6);
	}

	@Override
	public void showSuccess()
	{
		System.out.println(this + " completed");
	}

	@Override
	public boolean isComplete()
	{
		System.out.println("check " + this + "for completion");
		// Completes one second early; with a 15 s wait it is done after 14000 ms.
		return System.currentTimeMillis() - startTimeMillis > (this.waitSeconds - 1.0) * 1000.0;
	}

	@Override
	public void activate()
	{
		// Only the first activation starts the clock; reset is needed to restart it.
		if (!activated)
		{
			startTimeMillis= System.currentTimeMillis();
			System.out.println("Activating " + this + " to currentTime = " + startTimeMillis);
		}
		activated= true;
	}
	
}
