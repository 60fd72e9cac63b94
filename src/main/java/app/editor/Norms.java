package app.editor;

/**
 * Norms of complex vectors.
 */
public class Norms {

	/**
	 * The Euclidean norm sqrt(sum |v_i|^2).
	 */
	public static double vectorNorm(ComplexVector v)
	{
		double sum = 0.0D;
		for (int i = 0; i < v.size; i++) {
			sum += v.re[i] * v.re[i] + v.im[i] * v.im[i];
		}
		return Math.sqrt(sum);
	}
}
