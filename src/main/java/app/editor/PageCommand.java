/*
 * Named variable command that keeps a stack of page operators, each holding its own value, so a
 * name can take a separate value at each level of nesting. pushPage and popPage move pageIndex up
 * and down. evaluate, assign and assignCopy act on the current page, or on this command itself
 * when no page is pushed. evaluate counts nesting in recursionDepth, and isAborted stops it past
 * recursionLimit.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class PageCommand extends Operator {
	@Override
	public int getType() {
		return 8;
	}

	public Vector pageStack = new Vector();
	public int pageIndex = -1;
	public boolean visible = true;
	public int recursionDepth = 0;
	public int recursionLimit = 250;

	public PageCommand(OperatorNode2 ctx) {
		super(ctx);
	}

	public Operator pushPage() {
		Operator nrp;
		// Page objects stay in pageStack after a pop and are reused by the next push at that
		// level; a new Operator is made only when no slot exists yet.
		if (pageStack.size() <= pageIndex + 1) {
			nrp = new Operator(context);
			pageStack.addElement(nrp);
			pageIndex++;
		} else {
			pageIndex++;
			nrp = (Operator) pageStack.elementAt(pageIndex);
		}
		nrp.setName(name);

		return nrp;
	}

	public Operator popPage() {
		if (pageIndex > -1)
			pageIndex--;
		return UndefinedValue.INSTANCE;
	}

	public Operator currentPage() {
		Operator nrp = UndefinedValue.INSTANCE;

		// Falls back to this command when no page is pushed or the top page is undefined.
		if (pageIndex <= -1) {
			nrp = UndefinedValue.INSTANCE;
		} else {
			nrp = (Operator) pageStack.elementAt(pageIndex);
		}
		if (!nrp.isUndefined())
			return nrp;

		return this;
	}

	@Override
	public boolean isAborted() {
		if (super.isAborted()) {
			recursionDepth = 0;
			return true;
		} else {
			// Depth is counted in evaluate before this check, so with the limit 250 the 251st
			// nested evaluate stops.
			if (recursionDepth > recursionLimit) {
				context.getConsole().printError(
						"Recursion limit "
								+ recursionLimit
								+ " reached by "
								+ name); //$NON-NLS-1$ //$NON-NLS-2$
				recursionDepth = 0;
				return true;
			}
		}
		return false;
	}

	@Override
	public Expression evaluate() {
		recursionDepth++;
		if (isAborted())
			return UndefinedValue.INSTANCE;
		Expression result;
		Operator nrp = currentPage();

		// With no page pushed, a document element of the same name wins while this command holds
		// no value; its value is returned if it has one, else the element itself.
		if (pageIndex == -1) {
			PGElement pge = context.findElement(name);
			if (pge != null && nrp.value.isUndefined()) {
				if (recursionDepth > 0)
					recursionDepth--;
				if (pge.hasValue())
					return pge.getValue();
				else
					return pge;
			}
		}
		if (nrp.value.isExecutable()) {
			Expression g;

			g = ((Operator) nrp.value).evaluate();
			result = g;
			if (recursionDepth > 0)
				recursionDepth--;
			return result;
		} else {
			if (recursionDepth > 0)
				recursionDepth--;
			return nrp.value;
		}
	}

	public Expression assignCopy(Expression value) {
		Operator nrp = currentPage();
		// assignCopy stores a copy, while assign below stores the value object itself.
		nrp.value = value.copy();
		return nrp.value;
	}

	public Expression assign(Expression value) {
		Operator nrp = currentPage();
		nrp.value = value;
		return nrp.value;
	}

	/** The same as assign. */
	public Expression setValue(Expression value) {
		return assign(value);
	}

	public Expression resetPage() {
		pageIndex = -1;
		Operator nrp = currentPage();
		nrp.value = UndefinedValue.INSTANCE;
		return nrp.value;
	}

	@Override
	public String getStateString() {
		// Name followed by its counter value
		Object o = context.counters.get(name);
		if (o == null)
			return name + " 0";
		else
			return name + " " + o.toString();
	}

	@Override
	public Vector collectUndefined(Vector v) {
		Expression r;
		r = context.variables.getElement(name);

		if ((r == null || r.isUndefined()) && !v.contains(this)) {
			v.add(this);
		}
		return v;
	}
	@Override
	public String toDisplayString() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}
}
