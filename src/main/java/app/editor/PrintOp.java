/*
 * Prints its argument's rendering with a line break when the node is enabled, or ___ for a
 * placeholder; always yields undefined.
 */
package app.editor;

public class PrintOp extends Operator {
    public PrintOp(OperatorNode2 n) { super(n); }

    @Override
    public Expression evaluate() {
        if (node.enabled) {
            if (args[0].isPlaceholder()) {
                node.getOutput().println("___");
            } else {
                node.getOutput().println(evaluateArg(args[0]).render(node.getSettings().format));
            }
        }
        return UndefinedValue.INSTANCE;
    }

}
