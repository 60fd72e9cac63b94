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

		// All four arguments must be numeric vectors of type 14; anything else marks this operator
		// undefined.
		if (ptA.getType()==14 && ((VectorValue)ptA).isNumeric() && ptB.getType()==14 && ((VectorValue)ptB).isNumeric()
				&& ptC.getType()==14 && ((VectorValue)ptC).isNumeric() && ptD.getType()==14 && ((VectorValue)ptD).isNumeric()) {
			
		Vector2Cache matrix = Geometry.fromVecs(((VectorValue)ptA).toVec(), ((VectorValue)ptB).toVec(), ((VectorValue)ptC).toVec(), ((VectorValue)ptD).toVec()); 
		Vector2Cache inter = new Vector2Cache();
		inter.multiplyReversed(matrix).transposeBlocks().sqrtInPlace();

		// inter is computed from matrix before either of them is negated.
		matrix.negateSomeEntries();
		inter.negateSomeEntries();
		
		engine.getDrawBuffer().addDashedSegment(matrix,inter);

		// The segment is drawn as a side effect; the first point is the return value.
		return ptA;
		
		}
		setUndefined();
		return UndefinedValue.INSTANCE;
		
	}

}
