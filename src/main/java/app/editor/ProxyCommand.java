/*
 * Script command whose value wraps the context's kernel as an attributed node. Each evaluate makes
 * a new DelegatingNode, which forwards attribute, listener, child and evaluation calls to the
 * kernel.
 */
package app.editor;

import java.util.Vector;

public class ProxyCommand extends Operator {
	@Override
	public String format(Kernel kernel) {
		return toDisplayString();
	}

	public ProxyCommand(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public Expression evaluate(){
		Expression result=new DelegatingNode(context.getKernel());
		return result;
	}
	/**
	 * An object value of type 15 that is defined but never executable or constant. It compares
	 * unequal to every value, simplifies to undefined and displays as the wrapped node's toString.
	 */
	private class DelegatingNode extends ObjectValue implements AttributedNode{
		private AttributedNode node;
		
		public DelegatingNode(AttributedNode delegate) {
			super(delegate);
			node=delegate;
		}
		public void addListener(ChangeListener listener) {
			node.addListener(listener);
		}
		public Object evaluate(BoundedItem scope, Renderer kernel) throws UnsupportedAttributeException {
			return node.evaluate(scope, kernel);
		}
		public Vector getAttributeList() {
			return node.getAttributeList();
		}
		public AttributedNode[] getChildren() {
			return node.getChildren();
		}
		public void removeListener(ChangeListener listener) {
			node.removeListener(listener);
		}
		public void evaluateInto(BoundedItem scope, AttributeValue target)
			throws EvaluationException2, UnsupportedAttributeException {
			node.evaluateInto(scope, target);
		}
		public void setProperty(String name, String value) {
			node.setProperty(name, value);
		}
		public void setAttribute(ScriptValue key, ScriptValue value) {
			node.setAttribute(key, value);
		}
		@Override
		public Expression simplify() {
			return UndefinedValue.INSTANCE;
		}

		public Expression copy() {
			// The copy is a new wrapper around the same node, so copies share one kernel.
			return new DelegatingNode(node);
		}

		@Override
		public boolean isUndefined() {
			return false;
		}

		public int getType() {
			return 15;
		}
		public String toDisplayString() {
			return node.toString();
		}

		@Override
		public boolean isExecutable() {
			return false;
		}

		
		@Override
		public boolean isConstant(){
			return false;
		}

		@Override
		public boolean equalsValue(Expression other) {
			return false;
		}
	}
}
