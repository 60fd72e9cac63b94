/*
 * Combines two arguments with Casting.combine when each has type code 14 or 2. Otherwise it
 * reports an error and returns UndefinedValue.INSTANCE.
 */
package app.editor;

public class BinaryPairFunction extends Operator {
    public BinaryPairFunction(OperatorNode2 node) {
        super(node);
    }

    @Override
    public Expression evaluate() {

        // This check runs before either argument is evaluated, so an undefined operand returns
        // undefined without reporting an error.
        if (arguments[0].isUndefined() || arguments[1].isUndefined())
            return UndefinedValue.INSTANCE;

        Expression ktc1 = evaluateArg(arguments[0]);
        Expression ktc2 = evaluateArg(arguments[1]);

        if ((ktc1.getType() == 14 || ktc1.getType() == 2)
                && (ktc2.getType() == 14 || ktc2.getType() == 2))
            return (Expression) Casting.combine(ktc1, ktc2);
        reportError();
        return UndefinedValue.INSTANCE;
    }
}
