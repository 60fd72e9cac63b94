/*
 * A binary operation that combines its operands with Casting.combine and ignores setCommutative.
 */
package app.editor;

public class OperatorNode extends BinaryOperation {
    public OperatorNode(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Printable combine(Printable p1, Printable p2) {
        return Casting.combine(p1, p2);
    }

    @Override
    public void setCommutative(boolean b) {
    }

}
