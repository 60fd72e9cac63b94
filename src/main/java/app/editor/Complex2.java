package app.editor;

/**
 * A complex number (re + i im) as the general complex matrix classes use it; the operations
 * return new numbers.
 */
public class Complex2 {

	public double re;
	public double im;

	public Complex2()
	{
	}

	public Complex2(double re, double im)
	{
		this.re = re;
		this.im = im;
	}

	public Complex2 times(Complex2 c)
	{
		return new Complex2(re * c.re - im * c.im, re * c.im + im * c.re);
	}

	public Complex2 scale(double d)
	{
		return new Complex2(re * d, im * d);
	}

	public Complex2 conjugate()
	{
		return new Complex2(re, -im);
	}

	public Complex2 reciprocal()
	{
		double d = re * re + im * im;
		return new Complex2(re / d, -im / d);
	}

	public double abs()
	{
		return Math.hypot(re, im);
	}
}
