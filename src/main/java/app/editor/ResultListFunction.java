/*
 * Evaluates to a new list from createList, whatever its arguments.
 */
package app.editor;

public class ResultListFunction extends Operator {

    public ResultListFunction(OperatorNode2 node) {
        super(node);

    }

    @Override
    public Expression evaluate() {
        return createList();

    }

}
