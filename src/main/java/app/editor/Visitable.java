/*
 * Declares a visit taking a MathTextLine, plus ready and finished status checks.
 */
package app.editor;

public interface Visitable {
	public void visit(MathTextLine v);
	public boolean isFinished(); 
	
	public boolean isReady();
}
