/*
 * Builds every unordered pair from the elements of one list argument. The argument is evaluated
 * and passed through toVector. If its type code is 14, it is read as an ExpressionList. Any other
 * type reports an error and yields UndefinedValue.INSTANCE.
 */
package app.editor;

public class AllPairsFunction extends Operator {
    public AllPairsFunction(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Expression evaluate() {

        Expression als1 = arguments[0].evaluate().toVector();

        if (als1.getType() == 14) {

            ExpressionList A = createList();

            ExpressionList als2 = (ExpressionList) als1;

            // now we check for each pair!
            for (int i = 0; i < als2.size() - 1; i++) {
                Expression as = (Expression) als2.get(i);
                // Because j starts at i + 1, no element is paired with itself and each pair
                // appears once. For example, [a, b, c] gives [[a, b], [a, c], [b, c]], and fewer
                // than two elements give an empty list.
                for (int j = i + 1; j < als2.size(); j++) {
                    Expression asb = (Expression) als2.get(j);
                    ExpressionList kale = new ExpressionList();
                    kale.add(as);
                    kale.add(asb);
                    A.add(kale);
                }
            }

            return A;
        }

        reportError();
        return UndefinedValue.INSTANCE;

    }
}
