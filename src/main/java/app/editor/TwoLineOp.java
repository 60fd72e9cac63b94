/*
 * Evaluates four arguments and continues only when each is a vector-only list of type 14. It
 * builds a Vector2Cache from their four vectors, derives a second one from it, and records both as
 * a dashed segment in the engine's draw buffer. It returns the first argument; any other input
 * invalidates the operator and yields undefined.
 */
package app.editor;

public class TwoLineOp extends Operator {

	public TwoLineOp(OperatorNode2 node) {
		super(node);
		
	}

	@Override
	public Expression evaluate()  {
		
		Expression ptA=evaluateArg(args[0]);
		Expression ptB=evaluateArg(args[1]);
		Expression ptC=evaluateArg(args[2]);
		Expression ptD=evaluateArg(args[3]);	

		if (ptA.getType()==14 && ((ExpressionList)ptA).isVectorOnly() && ptB.getType()==14 && ((ExpressionList)ptB).isVectorOnly()
				&& ptC.getType()==14 && ((ExpressionList)ptC).isVectorOnly() && ptD.getType()==14 && ((ExpressionList)ptD).isVectorOnly()) {
			
		Vector2Cache matrix = Geometry.fromVecs(((ExpressionList)ptA).getVec(), ((ExpressionList)ptB).getVec(), ((ExpressionList)ptC).getVec(), ((ExpressionList)ptD).getVec()); 
		Vector2Cache inter = new Vector2Cache();
		inter.multiplyReversed(matrix).transposeBlocks().sqrtInPlace();

		matrix.negateSomeEntries();
		inter.negateSomeEntries();
		
		engine.getDrawBuffer().addDashedSegment(matrix,inter);

		return ptA;
		
		}
		invalidate();
		return UndefinedValue.INSTANCE;
		
	}

}
