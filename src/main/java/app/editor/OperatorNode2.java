package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.function.Function;

/**
 * The compiler of the script language, loaded as the kernel's script compiler plugin (its name is
 * the compiler name that ElementFactory.setScript passes), and the context its scripts run in: the
 * namespace of variables and functions (variables), the output (getConsole), the settings, the
 * table of built-in functions and the flags that allow side effects (enabled, with isActive,
 * executing and assignEnabled) and drawing (drawing, with drawingEnabled). A script that does not
 * parse is reported to the output and not compiled.
 */
public class OperatorNode2 implements Plugin {

	public static final String NAME = "de.telnetec.geometry.formula.CindyScriptCompiler";

	protected ElementFactory kernel;

	public final FormulaNamespace variables;

	public boolean enabled = true;

	public boolean isActive = true;

	public boolean executing = true;

	public boolean assignEnabled = true;

	public boolean drawing;

	public boolean drawingEnabled;

	/** Set with the drawing flags while a port paints: lists a script marks pickable are recorded. */
	public boolean collecting;

	/** The drawing surface of the scripts (getCanvas and its other names). */
	private final ScriptCanvas canvas = new ScriptCanvas();

	/** The same as getCanvas: ColorAttributeFunction draws a list through its apply. */
	public final ScriptCanvas styles = canvas;

	/** How values are written (FallbackOperator, + of a string and a number): the kernel's renderer. */
	public Renderer format = Renderer.DEFAULT;

	/** The decimals the format function writes. */
	public int precision = Integer.parseInt(Settings.get("script.precision", "2"));

	/** Named counters, shown with the variables (PageCommand.getStateString). */
	public final Hashtable counters = new Hashtable();

	private final ScriptConsole console = new ScriptConsole();

	private final HashMap<String, BuiltIn> functions = new HashMap<String, BuiltIn>();

	private AssignContext assignContext;

	public OperatorNode2() {
		variables = new FormulaNamespace(this);
		function("println", 1, PrintOp::new);
		function("print", 1, DebugPrintOp::new);
		function("clearconsole", 0, ClearTextOperator::new);
		function("close", 1, CloseWriterCommand::new);
		function("pairs", 1, AllPairsFunction::new);
		function("cyclicpairs", 1, CyclicPairsFunction::new);
		function("triples", 1, TripleCombinations::new);
		function("concat", 2, ConcatOperator::new);
		function("prepend", 2, ConcatCommand::new);
		function("set", 1, ElementsFunction::new);
		function("length", 1, LengthFunction::new);
		function("entry", 3, ComplexIndexOp::new);
		function("ismatrix", 1, ListCommand::new);
		function("flatten", 1, ListExpander::new);
		function("zip", 2, PairwiseOperation::new);
		function("list", 0, ResultListFunction::new);
		function("results", 1, ListResultCommand::new);
		function("add", 2, AddOperation::new);
		function("mult", 2, BinaryPairFunction::new);
		function("combine", 2, ValueCombiner::new);
		function("arctan2", 2, AngleOperator::new);
		function("arctan", 1, ComplexAssign::new);
		function("d", 2, ComplexRootOp::new);
		function("crossratio", 4, QuadOp::new);
		function("complex", 1, PointToComplexFunction::new);
		function("homogeneous", 1, VectorFromPointsFunction::new);
		function("random", 1, RandomOffsetAction::new);
		function("cast", 1, CastFunction::new);
		function("evaluate", 1, EvaluateOperator::new);
		function("isinteger", 1, IntegralFlagOp::new);
		function("format", 1, SafeDivideFunction::new);
		function("while", 2, WhileOp::new);
		function("if", 3, IfOperator::new);
		function("assert", 2, FallbackOperator::new);
		function("clear", 1, HandleReleaseFunction::new);
		function("clearall", 0, PlaybackStopCommand::new);
		function("import", 1, DataLoadFormula::new);
		function("getattribute", 2, GetAttributeFormula::new);
		function("seconds", 0, ElapsedTimeFunction::new);
		function("stopanimation", 0, ResetCommand::new);
		function("document", 0, ProxyCommand::new);
		function("plot", 1, FunctionPlot::new);
		function("draw", 2, StyleFormula::new);
		function("connect", 1, ColorAttributeFunction::new);
		function("drawpoint", 2, PolygonStyleFunction::new);
		function("implicitcurve", 1, ImplicitCurveCommand::new);
		function("mapplot", 1, PointMover::new);
		function("rotate", 1, TransformFormula::new);
		function("scale", 1, TransformCommand::new);
		function("size", 1, VecCommand::new);
		function("perspective", 4, TwoLineOp::new);
		function("stripchart", 2, GraphPlot::new);
		function("pickable", 1, ChainedEvaluator::new);
		function("allmasses", 0, MassCollector::new);
		function("allsegments", 0, ElementCollector::new);
		function("setmassposition", 2, MassPositionOperator::new);
		function("energy", 0, EnergyOperator::new);
		function("createvar", 1, CreateVarOperator::new);
		function("removevar", 1, RemoveVarOperator::new);
		function("playmelody", 1, MidiPlayer::new);
		function("instrument", 1, MidiNoteCommand::new);
		function("robotangle", 0, NavigatorCommand::new);
		function("roboty", 0, NxtPositionSource::new);
	}

	/**
	 * A built-in function of the table: the number of operands it takes and how its node is made.
	 */
	public static class BuiltIn {

		public final int arity;

		private final Function<OperatorNode2, Operator> factory;

		BuiltIn(int arity, Function<OperatorNode2, Operator> factory) {
			this.arity = arity;
			this.factory = factory;
		}

		public Operator create(OperatorNode2 context) {
			return factory.apply(context);
		}
	}

	/** Enters a built-in function into the table; a later entry replaces one of the same name. */
	public void function(String name, int arity, Function<OperatorNode2, Operator> factory) {
		functions.put(name, new BuiltIn(arity, factory));
	}

	/** The built-in function of that name, or null. */
	public BuiltIn getFunction(String name) {
		return functions.get(name);
	}

	public void load(ElementFactory kernel) {
		this.kernel = kernel;
		format = kernel.evalContext;
		assignContext = new AssignContext(kernel);
	}

	public void unload() {
		kernel = null;
		assignContext = null;
	}

	public String getName() {
		return NAME;
	}

	/**
	 * The tree of the script, which ScriptAssignments runs; a script that does not parse is
	 * reported to the output and gives null.
	 */
	public Evaluable compile(String source, String name) {
		try {
			return new ScriptParser(this, source, name).parse();
		} catch (ParseException e) {
			console.printError("Syntax error: " + e);
			return null;
		}
	}

	/** The tree of a text the script reads (import); a syntax error is thrown as WrappedException. */
	public Operator parse(String source, String name) {
		try {
			return new ScriptParser(this, source, name).parse();
		} catch (ParseException e) {
			throw new WrappedException(e);
		}
	}

	public ElementFactory getKernel() {
		return kernel;
	}

	/** The element of the construction with that name, or null. */
	public PGElement findElement(String name) {
		if (kernel == null) {
			return null;
		}
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		return null;
	}

	public AssignContext getAssignContext() {
		return assignContext;
	}

	public ScriptConsole getConsole() {
		return console;
	}

	/** The same as getConsole. */
	public ScriptConsole getOutput() {
		return console;
	}

	/** The text the output shows: the console. */
	public ScriptConsole getTarget() {
		return console;
	}

	/** The settings of the scripts (format, precision) are the context's own. */
	public OperatorNode2 getSettings() {
		return this;
	}

	/** What the scripts draw into: the port being painted while the "Draw" scripts run. */
	public ScriptCanvas getCanvas() {
		return canvas;
	}

	/** The same as getCanvas. */
	public ScriptCanvas getRenderer() {
		return canvas;
	}

	/** The same as getCanvas. */
	public ScriptCanvas getDrawBuffer() {
		return canvas;
	}

	/** The same as getCanvas. */
	public ScriptCanvas getStyle() {
		return canvas;
	}

	/** The same as getCanvas: it draws the maps of the plane added with addFunction. */
	public ScriptCanvas getPlotter() {
		return canvas;
	}

	/** The same as getCanvas: it records the lists passed to addList while collecting. */
	public ScriptCanvas getCollector() {
		return canvas;
	}

	/** The kernel whose ports (elements) the scripts draw into; the same as getKernel. */
	public ElementFactory getEditor() {
		return kernel;
	}

	/** The context a curve is sampled in: this one. */
	public OperatorNode2 getEvalContext() {
		return this;
	}

	/** Allows or forbids the side effects of the scripts (enabled). */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the running script was asked to stop: its thread was interrupted. */
	public boolean isAborted() {
		return Thread.currentThread().isInterrupted();
	}
}
