package app.editor;

/**
 * A complex vector of size entries, kept as separate re and im arrays.
 */
public class ComplexVector {

	public int size;
	public double[] re;
	public double[] im;

	public ComplexVector(int size)
	{
		this.size = size;
		re = new double[size];
		im = new double[size];
	}

	public void setElement(int i, double re, double im)
	{
		this.re[i] = re;
		this.im[i] = im;
	}

	public Complex2 getComplex(int i)
	{
		return new Complex2(re[i], im[i]);
	}

	public void setComplex(int i, Complex2 c)
	{
		re[i] = c.re;
		im[i] = c.im;
	}
}
