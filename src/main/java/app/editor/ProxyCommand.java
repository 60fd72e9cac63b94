package app.editor;

import java.util.Vector;

/**
 * Script node whose value wraps the document's root node, so scripts can reach the document tree
 * through the script value interface.
 */
public class ProxyCommand extends ScriptNode {
	@Override
	public String format(Kernel kernel) {
		return toDisplayString();
	}

	public ProxyCommand(ScriptContext ctx) {
		super(ctx);
	}

	@Override
	public ScriptValue evaluate(){
		// A new wrapper is made on every evaluation; the root is looked up at that moment, not at
		// construction.
		ScriptValue result=new DelegatingNode(context.getDocument().getRootNode());
		return result;
	}
	/**
	 * Forwards every node operation to the wrapped element, while answering the script value
	 * questions itself.
	 */
	private class DelegatingNode extends AbstractNode implements AttributedNode,ScriptValue{
		private ElementNode node;
		
		public DelegatingNode(ElementNode delegate) {
			node=delegate;
		}
		public void addListener(NodeListener listener) {
			node.addListener(listener);
		}
		public Object evaluate(EvalContext scope, Kernel kernel) throws EvalException {
			return node.evaluate(scope, kernel);
		}
		public Vector getAttributeList() {
			return node.getAttributeList();
		}
		public AttributedNode[] getChildren() {
			return node.getChildren();
		}
		public void removeListener(NodeListener listener) {
			node.removeListener(listener);
		}
		public void evaluateInto(EvalContext scope, OutputTarget target)
			throws OutputException, EvalException {
			node.evaluateInto(scope, target);
		}
		public void setProperty(String name, String value) {
			node.setProperty(name, value);
		}
		public void setAttribute(Attribute key, Attribute value) {
			node.setAttribute(key, value);
		}
		@Override
		public ScriptValue simplify() {
			// Simplifying drops the node entirely and yields undefined.
			return Undefined.VALUE;
		}

		public ScriptValue copy() {
			// The copy shares the same wrapped element; only the wrapper is new.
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
		public boolean equalsValue(ScriptValue other) {
			return false;
		}
	}
}
