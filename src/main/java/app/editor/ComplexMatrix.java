package app.editor;

abstract public class ComplexMatrix {

	/**
	 * @return the length of getReal().
	 */
    public int size() {
    	// The size is the length of the real array only; the imaginary array is not checked.
    	return getReal().length;
    }

	abstract public double[] getReal();
	
	abstract public double[][] getRealMatrix();
	
	abstract public double[] getImag();

	abstract public double[] getImagMatrix();
	
	/**
	 * @param index
	 * @return the element of getReal() at the given index.
	 */
	public double getRealAt(int index) { 
		return getReal()[index];
	}

	/**
	 * @param row
	 * @return the addressed row of getRealMatrix().
	 */
	public double[] getRealRow(int row) { 
		// The array returned is the stored row, not a copy, provided the implementation does not
		// copy.
		return getRealMatrix()[row];
	}
}
