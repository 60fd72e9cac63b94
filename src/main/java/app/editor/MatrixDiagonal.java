package app.editor;

/**
 * copies one diagonal of a complex matrix.
 */
public class MatrixDiagonal {
    
	/**
	 * copies the main diagonal of the matrix.
	 * 
	 * @param m the matrix to get the main diagonal of.
	 * @throws MatrixException when the matrix has no columns.
	 */
    public MatrixDiagonal(ComplexMatrix2 m) throws MatrixException {
    	this(m, 0);
    }
    
	/**
	 * copies a diagonal of the matrix.
	 * 
	 * @param m the matrix to get the diagonal of.
	 * @param offset the number of the diagonal to get. the counting starts at 0 with the main diagonal. positive offsets address the upper right triangle, negative offsets the lower left triangle.
	 * @throws MatrixException when the offset specifies a diagonal that does not exist. 
	 */    
    public MatrixDiagonal(ComplexMatrix2 m, int offset) throws MatrixException {
    	IndexSettings.touched = true;
    	// The constructor argument offset is not stored; the field takes IndexSettings.base, which
    	// getElement later subtracts.
    	this.offset = IndexSettings.base;
        if(offset >= 0) {
        	if(offset >= m.columns) throw new MatrixException("Diagonal out of range.");
        	// For a 3 by 5 matrix and offset 1 the length is min(3, 4) = 3, reading elements
        	// [0][1], [1][2], [2][3].
        	length = Math.min(m.rows, m.columns - offset);
        	re = new double[length];
        	im = new double[length];
        	for(int i = 0; i < length; i++) {
        		re[i] = m.re[i][i+offset];
        		im[i] = m.im[i][i+offset];
        	}
        } else {
        	int o2 = -offset;
        	if(o2 >= m.rows) throw new MatrixException("Diagonal out of range.");
        	// For a 4 by 2 matrix and offset -3 the length is min(1, 2) = 1, reading element
        	// [3][0].
        	length = Math.min(m.rows - o2, m.columns);
        	re = new double[length];
        	im = new double[length];
        	for(int i = 0; i < length; i++) {
        		re[i] = m.re[i+o2][i];
        		im[i] = m.im[i+o2][i];
        	}
        }
        computeRange();
    }
    
    public void computeRange() {
        startIndex = offset;
        size = length;
        // With base 1 and length 3 the index runs from 1 to 3.
        endIndex = startIndex + length - 1;
    }
    
    // i counts from startIndex
    public Complex2 getElement(int i) {
    	// Indices outside startIndex to endIndex throw ArrayIndexOutOfBoundsException.
    	return new Complex2(re[i-startIndex], im[i-startIndex]);
    }

    public int length;
    public int offset;
    
    public int startIndex;
    public int endIndex;
    public int size;
    
    public double[] re;
    public double[] im;
}
