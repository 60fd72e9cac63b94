/*
 * Code that can report whether it is valid and evaluate to an Expression.
 */
package app.editor;

public interface Evaluable {

    boolean isValid();

    Expression evaluate();

}
