package de.telnetec.geometry.exercises;

import editor.BasicParameter;
import editor.Construction;
import editor.ExerciseException;
import editor.ExerciseStep;
import editor.Formula;
import editor.FormulaCompiler;
import editor.FormulaValue;
import editor.Parameter;
import editor.ParameterReader;
import editor.ParseException;
import editor.RenderContext;
import editor.ScriptRunner;

import java.util.Vector;

/**
 * Step driven by three script strings: one runs as the hint, a condition decides completion, and
 * one runs on success.
 */
public class ExerciseScriptStep extends ExerciseStep
{
	private static Vector PARAMETERS= new Vector();
  
	public static final Parameter SCRIPT_PARAM
	  	= new BasicParameter(
	  		19,
	  		0, 0x14, 267);
	public static final Parameter CONDITION_PARAM
	  	= new BasicParameter(
	  		19,
	  		0, 0x1e, 268);
	public static final Parameter COMPLETION_PARAM
	  	= new BasicParameter(
	  		19,
	  		0, 0x28, 269);
	
	static
	{
	  addParameters(PARAMETERS);
	  PARAMETERS.add(SCRIPT_PARAM);
	  PARAMETERS.add(CONDITION_PARAM);
	  PARAMETERS.add(COMPLETION_PARAM);
	}
	
	public Vector getParameterList()
	{
	  return PARAMETERS;
	}
  
	public ExerciseScriptStep()
  {
    super("Script");
  }

  @Override
  public String describe()
  {
    return "(script)";
  }

	private FormulaCompiler compiler;

  private String startScript= "";
  private String conditionScript= "";
  private String completionScript= "";

	/**
	 * Must run before any evaluation, since evaluate relies on the compiler set here.
	 */
	@Override
	public void init(Construction construction)
  {
    this.compiler= construction.compilerFor("de.telnetec.geometry.formula.CindyScriptCompiler");    
  }

	@Override
	public void readParameter(Parameter param, ParameterReader reader)
	throws ParseException, ExerciseException
	{
		switch (param.getId())
		{
			case 267 : // start script
				this.startScript= reader.readString();
				break;
			case 268 : // condition script
				this.conditionScript= reader.readString();
				break;
			case 269 : // completion script
				this.completionScript= reader.readString();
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
			case 267 :
				return startScript;
			case 268 :
				return conditionScript;
			case 269 :
				return completionScript;
			default :
				return super.writeParameter(param, renderer);
		}
	}
  
	@Override
	public boolean isComplete()
  {
    // Runs the condition script on every check, so its side effects happen on each completion
    // check.
    FormulaValue formulaValue= evaluate(conditionScript);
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
	 * Compiles the source on each call; value and step display is on only while evaluating, then
	 * switched off.
	 */
	private FormulaValue evaluate(String formulaSource)
  {
    ScriptRunner scriptRunner= new ScriptRunner(formulaSource, compiler);
    
    scriptRunner.compile();
    Formula formula= scriptRunner.getFormula();
    scriptRunner.getOptions().setShowValues(true);
    scriptRunner.getOptions().setShowSteps(true);
    FormulaValue formulaValue= formula.evaluate();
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

	/**
	 * Always reports itself as passive.
	 */
	@Override
	public boolean isPassive()
  {
    return true;
  }
}
