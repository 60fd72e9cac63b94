/*
 * Prints the rendering of its argument without a line break, but only when the node is enabled.
 * For a placeholder argument it writes ___ first. It always yields undefined.
 */
package app.editor;

public class DebugPrintOp extends Operator {
    public DebugPrintOp(OperatorNode2 n) { super(n); }

    @Override
    public Expression evaluate() {
        if (node.enabled) {
            if (args[0].isPlaceholder()) {
                node.getOutput().print("___");
            }
            node.getOutput().print(evaluateArg(args[0]).render(node.getSettings().format));
        }
        return UndefinedValue.INSTANCE;
    }

}
