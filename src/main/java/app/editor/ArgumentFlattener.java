/*
 * Copies the items of a vector operand (type 9) into the list its holder keeps. When a node's
 * arguments are gathered, it adds the second operand's arguments, minus the vector's own items, to
 * the list passed in. evaluate acts only on an enabled node, and its result is always
 * UndefinedValue.
 */
package app.editor;

import java.util.ArrayList;
import java.util.Vector;

public class ArgumentFlattener extends Operator {

	public ArgumentFlattener(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		if ((this.node.enabled) && (this.operands[0].getType() == 9)) {
			VectorValue v = (VectorValue) this.operands[0];
			ListValue value = v.getHolder().getList();
			v.getHolder().setList(value);
			// An undefined list gets no items; the holder's label is copied onto the node's target
			// instead.
			if (value.isUndefined()) {
				String label = v.getHolder().getLabel();
				this.node.target.setLabel(label);
			}
			else {
				Vector items = v.getItems();
				ArrayList list = new ArrayList(items.size());
				// Each element is added by reference, so the new list and the vector hold the same
				// element objects.
				for (ListValue rawElement : (Vector<ListValue>)items) {
					list.add(rawElement);
				}
				value.setItems(list);
			}
		}

		return UndefinedValue.INSTANCE;
	}

	@Override
	public Vector collectArguments(Vector args)
	{
		if ((this.operands[0].isUndefined()) || (this.operands[1].isUndefined())) {
			return args;
		}

		ListValue destRanges = this.operands[1];
		if ((this.operands[0] instanceof PageCommand)) {
			args.remove(this.operands[0]);
		}
		if ((this.operands[0].getType() == 9) && (destRanges instanceof ListValue)) {
			Vector argumentRanges = new Vector();
			this.operands[1].collectArguments(argumentRanges);
			// The vector's own items are dropped, and the loop skips anything already in args, so
			// args never gains a duplicate from this step.
			argumentRanges.removeAll(((VectorValue) this.operands[0]).getItems());


			for (Expression tmp : (Vector<Expression>)argumentRanges) {
				if (!args.contains(tmp)) {
					args.add(tmp);
				}
			}
		}

		return args;
	}


	@Override
	public String getSymbol()
	{
		return ".....";
	}
}
