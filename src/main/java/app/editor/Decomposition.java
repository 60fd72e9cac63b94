package app.editor;

/**
 * The Householder QR factors of a matrix: the upper-triangular factor R (factorMatrix) and the
 * count reflectors whose product H0 H1 ... is Q. Made once, it is kept as the matrix's
 * cachedDecomposition.
 */
public class Decomposition {

	public Matrix factorMatrix;
	public int count;
	public ComplexVector[] reflectors;

	public Decomposition(ComplexMatrix2 matrix) throws MatrixException
	{
		// Reduces a copy column by column: reflector k clears column k below the diagonal and is
		// applied to the columns right of it.
		ComplexMatrix2 a = new ComplexMatrix2(matrix.order, matrix.split);
		for (int i = 0; i < matrix.order; i++) {
			a.re[i] = matrix.re[i].clone();
			a.im[i] = matrix.im[i].clone();
		}
		count = Math.min(matrix.order, matrix.split);
		reflectors = new ComplexVector[count];
		for (int k = 0; k < count; k++) {
			int c = k + a.startIndex;
			reflectors[k] = HouseholderReflector.computeHouseholder(a, c, a.endIndex, c);
			HouseholderReflector.applyReflectorLeftAlloc(reflectors[k], a, c, a.endIndex, c + 1, a.offset + a.split - 1);
		}

		// R is the top count rows of the reduced copy; the rows below are zero.
		ComplexMatrix2 top = new ComplexMatrix2(count, matrix.split);
		for (int i = 0; i < count; i++) {
			top.re[i] = a.re[i];
			top.im[i] = a.im[i];
		}
		factorMatrix = new Matrix(top);
		matrix.cachedDecomposition = this;
	}
}
