/*
 * Returns the elementSet of a list argument as a list. Any other type reports an error and yields
 * undefined.
 */
package app.editor;

public class ElementsFunction extends Operator {
    public ElementsFunction(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Expression evaluate() {
        Expression a = arguments[0].evaluate().toVector();

        if (a.getType() == 14) {
            return ((ExpressionList) a).elementSet().toList();
        }
        reportError();
        return UndefinedValue.INSTANCE;

    }

}
