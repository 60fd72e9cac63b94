package app.editor;

/**
 * The upper-triangular factor R of a QR decomposition: the entries of a matrix on and above the
 * diagonal, zeros below.
 */
public class Matrix extends ComplexMatrix2 {

	public Matrix(ComplexMatrix2 m)
	{
		super(m.order, m.split);
		for (int i = 0; i < order; i++) {
			for (int j = i; j < split; j++) {
				re[i][j] = m.re[i][j];
				im[i][j] = m.im[i][j];
			}
		}
	}
}
