/*
 * Implements an exercise step driven by three script strings: the hint action runs the start
 * script, completion is decided by the truth of the condition script, and success runs the
 * completion script. init must run first, since it fetches the compiler plugin that the private
 * evaluate(String) passes to a new ScriptRunner. Each call compiles its script from source again
 * before evaluating it, so edits to the strings apply on the next check.
 */
package de.telnetec.geometry.exercises;

import app.editor.StringValueBase;
import app.editor.ElementFactory;
import app.editor.UnsupportedAttributeException;
import app.editor.ExerciseStep;
import app.editor.Evaluable;
import app.editor.Plugin;
import app.editor.Expression;
import app.editor.BoundedItem;
import app.editor.AttributeValue;
import app.editor.EvaluationException2;
import app.editor.Renderer;
import app.editor.ScriptRunner;

import java.util.Vector;

public class ExerciseScriptStep extends ExerciseStep
{
	private static Vector PARAMETERS= new Vector();
  
	/**
	 * All three scripts are string attributes added after the base ones; ids 267, 268 and 269
	 * select the start, condition and completion scripts in the two attribute methods.
	 */
	public static final BoundedItem SCRIPT_PARAM
	  	= new StringValueBase(
	  		19,
	  		0, 0x14, 267);
	public static final BoundedItem CONDITION_PARAM
	  	= new StringValueBase(
	  		19,
	  		0, 0x1e, 268);
	public static final BoundedItem COMPLETION_PARAM
	  	= new StringValueBase(
	  		19,
	  		0, 0x28, 269);
	
	static
	{
	  addAttributes(PARAMETERS);
	  PARAMETERS.add(SCRIPT_PARAM);
	  PARAMETERS.add(CONDITION_PARAM);
	  PARAMETERS.add(COMPLETION_PARAM);
	}
	
	public Vector getAttributeList()
	{
	  return PARAMETERS;
	}
  
	public ExerciseScriptStep()
  {
    super("Script");
  }

  @Override
  public String getStepType()
  {
    return "(script)";
  }

	private Plugin compiler;

  private String startScript= "";
  private String conditionScript= "";
  private String completionScript= "";

	@Override
	public void init(ElementFactory construction)
  {
    // Without this call compiler stays null when evaluate(String) builds its ScriptRunner.
    this.compiler= construction.getPlugin("de.telnetec.geometry.formula.CindyScriptCompiler");    
  }

	@Override
	public void evaluateInto(BoundedItem param, AttributeValue reader)
	throws EvaluationException2, UnsupportedAttributeException
	{
		switch (param.getId())
		{
			case 267 : // start script
				this.startScript= reader.getString();
				break;
			case 268 : // condition script
				this.conditionScript= reader.getString();
				break;
			case 269 : // completion script
				this.completionScript= reader.getString();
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
			case 267 :
				return startScript;
			case 268 :
				return conditionScript;
			case 269 :
				return completionScript;
			default :
				return super.evaluate(param, renderer);
		}
	}
  
	@Override
	public boolean isFinished()
  {
    // The condition is compiled and evaluated again on every check, and the step is finished
    // exactly when the result is true.
    Expression formulaValue= evaluate(conditionScript);
    System.out.println("after running " + conditionScript);
    System.out.println("formulaValue = " + formulaValue);
    System.out.println("formulaValue.isTrue() = " + formulaValue.isTrue());
    return formulaValue.isTrue();
  }

  @Override
  public void showHint()
  {
    evaluate(startScript);
  }

	/**
	 * A separate overload from the attribute getter: it compiles the source with a fresh
	 * ScriptRunner, turns on the value and step display only while the formula is evaluated, and
	 * switches it off afterwards.
	 */
	private Expression evaluate(String formulaSource)
  {
    ScriptRunner scriptRunner= new ScriptRunner(formulaSource, compiler);
    
    scriptRunner.compile();
    Evaluable formula= scriptRunner.getFormula();
    scriptRunner.getOptions().setShowValues(true);
    scriptRunner.getOptions().setShowSteps(true);
    Expression formulaValue= formula.evaluate();
    scriptRunner.getOptions().setShowValues(false);
    scriptRunner.getOptions().setShowSteps(false);
    return formulaValue;
  }

  @Override
  public void reset()
  {}

  @Override
  public void showSuccess()
  {
    evaluate(completionScript);
  }

	@Override
	public boolean isPassive()
  {
    // Reports the step as passive to the base class.
    return true;
  }
}
