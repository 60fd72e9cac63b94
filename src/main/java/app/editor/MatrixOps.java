package app.editor;

/**
 * Block operations on complex matrices.
 */
public class MatrixOps {

	/**
	 * Returns a new matrix with the rows of top followed by the rows of bottom.
	 */
	public static ComplexMatrix2 augment(ComplexMatrix2 top, ComplexMatrix2 bottom)
	{
		ComplexMatrix2 m = new ComplexMatrix2(top.order + bottom.order, top.split);
		for (int i = 0; i < top.order; i++) {
			m.re[i] = top.re[i].clone();
			m.im[i] = top.im[i].clone();
		}
		for (int i = 0; i < bottom.order; i++) {
			m.re[top.order + i] = bottom.re[i].clone();
			m.im[top.order + i] = bottom.im[i].clone();
		}
		return m;
	}
}
