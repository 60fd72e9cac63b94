package app.editor;

/**
 * Compiles one script text with a compiler plugin and hands out the compiled formula. Its options
 * say whether a run of the formula shows its steps (the text, before it runs) and its value (after
 * it ran), on standard output.
 */
public class ScriptRunner {

	private final String source;

	private final Plugin compiler;

	private final Options options = new Options();

	private Evaluable formula;

	public ScriptRunner(String source, Plugin compiler) {
		this.source = source;
		this.compiler = compiler;
	}

	/**
	 * Compiles the text. A text that does not compile leaves no formula; the compiler reports why.
	 */
	public void compile() {
		final Evaluable code = compiler.compile(source, "ScriptRunner");
		formula = code == null ? null : new Evaluable() {
			public boolean isValid() {
				return code.isValid();
			}

			public Expression evaluate() {
				if (options.showSteps) {
					System.out.println("> " + source);
				}
				Expression value = code.evaluate();
				if (options.showValues) {
					System.out.println("= " + value.stringValue());
				}
				return value;
			}
		};
	}

	/** The compiled text, or null before compile or when it did not compile. */
	public Evaluable getFormula() {
		return formula;
	}

	public Options getOptions() {
		return options;
	}

	/** What a run of the formula shows. */
	public static class Options {

		private boolean showValues;

		private boolean showSteps;

		public void setShowValues(boolean show) {
			showValues = show;
		}

		public void setShowSteps(boolean show) {
			showSteps = show;
		}
	}
}
