/*
 * Base for conditional operators. setupOperands evaluates operand 0 once and stores it as a vector
 * condition, with operand 1 as the then-branch and operand 2 as the else-branch. evaluate yields
 * undefined when the condition or the then-branch is undefined, and otherwise defers to the
 * superclass.
 */
package app.editor;

import java.util.Vector;

/**
 * Abstract base for conditionals.
 * The first operand is converted into a vector.
 */
public abstract class AbstractConditionalFormula extends OperatorBase {

    public AbstractConditionalFormula(OperatorNode2 node) {
        super (node);
    }

    @Override
    public void setupOperands() {
		condition = operands[0].evaluate().toVector();
        elseBranch = operands[2];
        thenBranch = operands[1];
    }

    @Override
    public Expression evaluate() {
        if (operands[0].isUndefined() || operands[1].isUndefined())
            return UndefinedValue.INSTANCE;
		return super.evaluate();
    }

    @Override
    public Vector collectDrawables(Vector drawables) {
        super.collectDrawables(drawables);
        // A page command in the then-branch is kept out of the drawables the superclass gathered.
        if (operands[1] instanceof PageCommand)
            drawables.remove(operands[1]);
        return drawables;
    }
}
