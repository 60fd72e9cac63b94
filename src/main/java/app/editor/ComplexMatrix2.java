package app.editor;

/**
 * A general complex matrix of rows x columns entries in re and im arrays. Its users pass indices
 * that include offset, the index base (IndexSettings.base when the matrix is made). order and
 * split are the row and column counts under the names the QR classes use.
 */
public class ComplexMatrix2 {

	public double[][] re;
	public double[][] im;
	public int rows;
	public int columns;
	public int order;
	public int split;
	public int offset;
	public int startIndex;
	public int endIndex;
	public boolean modified;
	public Decomposition cachedDecomposition;

	public ComplexMatrix2(int rows, int cols)
	{
		re = new double[rows][cols];
		im = new double[rows][cols];
		this.rows = order = rows;
		columns = split = cols;
		offset = IndexSettings.base;
		startIndex = offset;
		endIndex = offset + rows - 1;
	}

	/**
	 * Drops the cached decomposition if the matrix has been changed since it was made.
	 */
	public void validate()
	{
		if (modified)
			cachedDecomposition = null;
		modified = false;
	}

	public void setAt(int row, int col, Complex2 c)
	{
		re[row - offset][col - offset] = c.re;
		im[row - offset][col - offset] = c.im;
		modified = true;
	}
}
