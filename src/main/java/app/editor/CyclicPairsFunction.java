/*
 * Pairs each element of a list argument with the element after it, and closes the cycle by pairing
 * the last element with the first. If the converted argument does not have type code 14, it
 * reports an error and returns UndefinedValue.INSTANCE.
 */
package app.editor;

public class CyclicPairsFunction extends Operator {

    public CyclicPairsFunction(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Expression evaluate() {

        if (arguments[0].isUndefined())
            return UndefinedValue.INSTANCE;

        ExpressionList als1 = arguments[0].evaluate().toVector();

        if (als1.getType() == 14) {
            ExpressionList v = createList();
            // For an empty list no pair is made and an empty list is returned.
            if (als1.size() > 0) {
                // The loop stops early once isAborted is true, but the closing pair below is still
                // added.
                for (int i = 0; i < als1.size() - 1 && !isAborted(); i++) {
                    Expression e = (Expression) als1.get(i);
                    Expression eNext = (Expression) als1.get(i + 1);

                    ExpressionList pair = new ExpressionList();
                    pair.add(e);
                    pair.add(eNext);
                    v.add(pair);
                }

                // Closing pair: [a, b, c] gives [[a, b], [b, c], [c, a]]. A one-element list [a]
                // gives only [[a, a]].
                Expression e = (Expression) als1.get(als1.size() - 1);
                Expression eNext = (Expression) als1.get(0);
                ExpressionList pair = new ExpressionList();
                pair.add(e);
                pair.add(eNext);
                v.add(pair);
            }
            return v;
        }

        reportError();
        return UndefinedValue.INSTANCE;

    }
}
