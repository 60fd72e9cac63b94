/*
 * Implements an exercise step that shows one text and counts as finished once that text has been
 * shown. showHint displays the text and sets done, isFinished reports done, and reset clears it so
 * the step can be shown again; the text is set through the constructor, attribute id 257 or the
 * script setter.
 */
package de.telnetec.geometry.exercises;

import app.editor.StringValueBase;
import app.editor.UnsupportedAttributeException;
import app.editor.ExerciseStep;
import app.editor.Translations;
import app.editor.BoundedItem;
import app.editor.AttributeValue;
import app.editor.EvaluationException2;
import app.editor.Renderer;
import app.editor.ScriptValue;

import java.util.Vector;

public class TextHint extends ExerciseStep
{ 
  // values
  private String text= "";
  /**
   * Set only by showHint and cleared only by reset, so isFinished stays false until the hint has
   * been shown once.
   */
  private boolean done;

  // parameters

  private static Vector PARAMETERS= new Vector();

  public static final BoundedItem TEXT_PARAM
    = new StringValueBase(
      19,
      0, 0x14, 257);
  
  static
  {
    addAttributes(PARAMETERS);
    PARAMETERS.add(TEXT_PARAM);
  }

  public Vector getAttributeList()
  {
    return PARAMETERS;
  }
  
  // constructor
  
  public TextHint()
  {
    super(Translations.message("exercise.text"));
  }
  
  public TextHint(String description, String value)
  {
    super(description);
    text= value;
  }
  
  // parameters
   
  @Override
  public void evaluateInto(BoundedItem param, AttributeValue reader)
    throws EvaluationException2, UnsupportedAttributeException
  {
    switch (param.getId())
      {
      case 257 : // text
        text= reader.getString();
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
      case 257 :
        return text;
      }
    return super.evaluate(param, renderer);
  }
  
  // other methods

  @Override
  public boolean isFinished()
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
    // isRepeatable picks the display mode passed to host.show.
    host.show(text, isRepeatable() ? 0 : 2);
    done= true;
  }

  @Override
  public String getStepType()
  {
    // The text itself serves as the step's type label.
    return text;
  }
  
  @Override
  public void reset()
  {
    done= false;
  }

  // commands

  public void setText(ScriptValue value)
  {
    this.text= value.text;
  }
}
