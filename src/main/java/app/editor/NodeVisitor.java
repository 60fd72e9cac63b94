/*
 * A visitor whose single method takes an Operator.
 */
package app.editor;

public interface NodeVisitor {
    public void visit(Operator node);

}
