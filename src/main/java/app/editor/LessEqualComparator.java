/*
 * Less-or-equal test. Numbers compare by real part only, strings by lexicographic compareTo, so
 * "a"<="b" holds.
 */
package app.editor;

import de.telnetec.math.Complex;

public class LessEqualComparator extends Comparison
{
	public LessEqualComparator(OperatorNode2 n)
	{
		super(n);
	}

	@Override
	public boolean compareNumbers(Complex a, Complex b)
	{
		return a.re<=b.re;
	}

	@Override
	public boolean compareStrings(String a, String b)
	{
		return a.compareTo(b)<=0;
	}
}
