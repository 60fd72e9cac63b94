/*
 * Uses the matrix's cached Decomposition if there is one, or builds a new one. It pads the factor
 * matrix when order exceeds split, then applies the stored reflectors to a new matrix of size
 * order.
 */
package app.editor;

public class QrDecomposer {

	public ComplexMatrix2 decomposition;
	public Matrix factors;

	public QrDecomposer(ComplexMatrix2 matrix)
			throws MatrixException
	{
		matrix.validate();
		Decomposition dgq;
		if (matrix.cachedDecomposition == null)
			dgq = new Decomposition(matrix);
		else
			dgq = matrix.cachedDecomposition;
		this.factors = dgq.factorMatrix;
		if (matrix.order > matrix.split) {
			this.factors = new Matrix(MatrixOps.augment(this.factors, new ComplexMatrix2(matrix.order - matrix.split, matrix.split)));
		}



		this.decomposition = MatrixFactory.createMatrix(matrix.order);
		// The reflectors run from the last to the first, and reflector i touches only the trailing
		// block that starts at row and column i + startIndex.
		for (int i = dgq.count - 1; i >= 0; i--)
			HouseholderReflector.applyReflectorLeftAlloc(dgq.reflectors[i], this.decomposition, i + matrix.startIndex, matrix.endIndex, i + matrix.startIndex, matrix.endIndex);
	}
}
