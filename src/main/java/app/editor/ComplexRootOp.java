/*
 * Numerically differentiates the first argument at the complex point given by the second argument.
 * The varied variable is the context's hashElement, used as a PageCommand. evaluate pushes a page
 * on it, sets it to x−eps and evaluates the first argument, then sets it to x+eps and evaluates
 * again. It combines the two results by the central difference quotient and pops the page. The
 * step starts at 0.0001 on each call and an EPS modifier can replace it.
 */
package app.editor;

import de.telnetec.math.Complex;

public class ComplexRootOp extends Operator {
	public Operator firstArg;
	public Operator secondArg;
	/**
	 * shifted, dif and epsilon are reused on every call instead of being allocated, so one
	 * instance must not be evaluated concurrently.
	 */
	public Complex shifted=new Complex();
	public Complex scratch=new Complex();
	public Complex dif=new Complex();
	public Operator eps;
	public Complex t=new Complex();
	public Complex epsilon= new Complex(0.0001);

		
		public ComplexRootOp(OperatorNode2 node) {
			super(node);
		}

		public void loadOperands() {
			firstArg = args[0];
			secondArg= args[1];
			eps = context.variables.hashElement;
		}
		
		
		// central difference quotient: (f(x+eps) - f(x-eps)) / eps * 0.5
		@Override
		public Expression evaluate() {
			if (args[0].isUndefined() ||args[1].isUndefined()) return UndefinedValue.INSTANCE;
			
			loadOperands();
			// The step is reset on each call because applyEpsilon overwrote it on any earlier call
			// that carried an EPS modifier.
			epsilon.setReal(0.0001);
			applyEpsilon();
			Complex resx=createComplex();
			
			PageCommand page = (PageCommand) eps;
			// The push comes before the variable is changed, and each exit path below pops, so the
			// variable's outer value comes back even when a result is undefined.
			page.pushPage();
			
			if (args[1].evaluate().isUndefined()) {
				page.popPage();
				return UndefinedValue.INSTANCE;
			}
			shifted.assign((Complex)args[1].evaluate());
			shifted.subtract(epsilon);
			page.setValue(shifted);
			
			Expression v1 = firstArg.evaluate();
			// Only results of type 2 can be cast to Complex below; any other type pops the page
			// and yields undefined.
			if (v1.getType()!=2) {
				page.popPage();
				return UndefinedValue.INSTANCE;
			}
			dif.assign((Complex)v1);

			shifted.assign((Complex)args[1].evaluate());
			shifted.add(epsilon);
			page.setValue(shifted);
			
			Expression v2 = firstArg.evaluate();
			
			if (v2.getType()!=2) {
				page.popPage();
				return UndefinedValue.INSTANCE;
			}
			
			// Example with f(x)=x² at x=3 and eps=0.0001: f(3.0001)=9.00060001,
			// f(2.9999)=8.99940001, the difference 0.0012 divided by eps gives 12, and halving
			// gives 6.
			resx.assign((Complex)v2)
				.subtract(dif)
				.divide(epsilon)
				.scale(0.5);				
			
			context.variables.hashElement.popPage();
			
			return resx;

		}


	// an "EPS" modifier overrides the default step width
	private void applyEpsilon() {
		// Every modifier is scanned and each one's first argument is evaluated, so a later EPS
		// overrides an earlier one; an EPS value that is not type 2 is ignored.
		for (int i=0;i<getModifiers().size();i++) {
			ModifierNode p = (ModifierNode) getModifiers().get(i);
			String pvar = p.getName();
			Expression v = p.args[0].evaluate();
			if ("EPS".equals(pvar)
				&& v.getType()==2) {
				epsilon.assign((Complex)v);
			}
				
		}
		
		
	}
}
