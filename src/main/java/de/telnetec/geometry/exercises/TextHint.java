package de.telnetec.geometry.exercises;

import editor.BasicParameter;
import editor.ExerciseException;
import editor.ExerciseStep;
import editor.Messages;
import editor.Parameter;
import editor.ParameterReader;
import editor.ParseException;
import editor.RenderContext;
import editor.Value;

import java.util.Vector;

/**
 * Step that shows one text and counts as complete once it has been shown.
 */
public class TextHint extends ExerciseStep
{ 
  // values
  private String text= "";
  private boolean done;

  // parameters

  private static Vector PARAMETERS= new Vector();

  public static final Parameter TEXT_PARAM
    = new BasicParameter(
      19,
      0, 0x14, 257);
  
  static
  {
    addParameters(PARAMETERS);
    PARAMETERS.add(TEXT_PARAM);
  }

  public Vector getParameterList()
  {
    return PARAMETERS;
  }
  
  // constructor
  
  public TextHint()
  {
    super(Messages.get("exercise.text"));
  }
  
  public TextHint(String description, String value)
  {
    super(description);
    text= value;
  }
  
  // parameters
   
  @Override
  public void readParameter(Parameter param, ParameterReader reader)
    throws ParseException, ExerciseException
  {
    switch (param.getId())
      {
      case 257 : // text
        text= reader.readString();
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
      case 257 :
        return text;
      }
    return super.writeParameter(param, renderer);
  }
  
  // other methods

  @Override
  public boolean isComplete()
  {
    return done;
  }

  @Override
  public void showSuccess()
  {}
  
  @Override
  public void showHint()
  {
    System.out.println("hintAction " + this);
    System.out.println("text = " + text);
    // Display mode depends on whether the step can be repeated.
    host.show(text, isRepeatable() ? 0 : 2);
    // Showing the text is what completes the step; reset clears this.
    done= true;
  }

  @Override
  public String describe()
  {
    return text;
  }
  
  @Override
  public void reset()
  {
    done= false;
  }

  // commands

  public void setText(Value value)
  {
    this.text= value.text;
  }
}
