/*
 * Greater-than test: numbers compare by real part only, so imaginary parts are ignored; strings
 * compare by String.compareTo, true only when the first sorts after the second.
 */
package app.editor;

import de.telnetec.math.Complex;

/**
 * simple comparator scripting
 * 
 *  
 */
public class ComparatorOperation extends Comparison {
	public ComparatorOperation(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public boolean compareNumbers(Complex c1, Complex c2) {
		if (c1.re > c2.re) {
			return true;
		}
		return false;
	}
	@Override
	public boolean compareStrings(String c1, String c2) {
		if (c1.compareTo(c2) > 0) {
			return true;
		}
		return false;
	}
}
