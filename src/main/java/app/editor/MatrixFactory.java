package app.editor;

/**
 * Makes complex matrices.
 */
public class MatrixFactory {

	/**
	 * Returns the order x order identity matrix.
	 */
	public static ComplexMatrix2 createMatrix(int order)
	{
		ComplexMatrix2 m = new ComplexMatrix2(order, order);
		for (int i = 0; i < order; i++)
			m.re[i][i] = 1.0D;
		return m;
	}
}
