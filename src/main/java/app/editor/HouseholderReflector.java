package app.editor;

public class HouseholderReflector {

	/**
	 * Builds the Householder vector for rows startRow..endRow of the given column.
	 * The column entries are cleared and the leading entry receives the reflected value.
	 */
	public static ComplexVector computeHouseholder(ComplexMatrix2 matrix, int startRow, int endRow, int col) throws MatrixException
	{
		Complex2 nu1 = new Complex2();
		Complex2 t = new Complex2();

		// From here on, indices are array indices; setAt below takes caller indices, so the offset
		// is added back there.
		col -= matrix.offset;
		startRow -= matrix.offset;
		endRow -= matrix.offset;
		int len = endRow - startRow + 1;
		ComplexVector nu = new ComplexVector(endRow - startRow + 1);

		// The column slice moves into nu and is zeroed in the matrix; only its leading entry is
		// written back, holding the value the reflector leaves there.
		for (int i = startRow; i <= endRow; i++) {
			nu.setElement(i - startRow, matrix.re[i][col], matrix.im[i][col]);
			matrix.re[i][col] = 0.0D;
			matrix.im[i][col] = 0.0D;
		}

		double sigma = Norms.vectorNorm(nu);

		// With one row or an all-zero slice, the reflector is minus the identity on the first
		// entry: the matrix gets -x0, and nu is sqrt(2) times the first unit vector.
		if ((startRow == endRow) || (sigma == 0.0D)) {
			matrix.re[startRow][col] = (-nu.re[0]);
			matrix.im[startRow][col] = (-nu.im[0]);
			nu.setElement(0, Math.sqrt(2.0D), 0.0D);
			return nu;
		}

		// f = conj(x0) / (|x0| sigma), which makes nu times f have a real, non-negative leading
		// entry |x0|/sigma; when x0 is zero, the phase factor is skipped and f stays 1/sigma.
		Complex2 f = new Complex2(1.0D / sigma, 0.0D);
		if ((nu.re[0] != 0.0D) || (nu.im[0] != 0.0D)) {
			nu1 = nu.getComplex(0);
			f = f.times(nu1.conjugate()).scale(1.0D / nu1.abs());
		}
		// The leading entry becomes -1/f = -sigma x0/|x0|, which has the opposite phase to x0.
		matrix.setAt(startRow + matrix.offset, col + matrix.offset, f.reciprocal().scale(-1.0D));

		for (int i = 0; i < len; i++) {
			nu.setComplex(i, nu.getComplex(i).times(f));
		}

		// The leading entry becomes 1 + |x0|/sigma, which is at least 1, so the sum has no
		// cancellation and the square root below never divides by zero.
		nu.re[0] += 1.0D;

		nu.im[0] = 0.0D;

		// Scaling by sqrt(1/nu0) brings nu to squared length 2. Example, column (3, 4) with sigma
		// its Euclidean norm 5: f = 1/5, the matrix gets -5, nu goes (0.6, 0.8), then (1.6, 0.8),
		// then about (1.265, 0.632), and the reflector maps (3, 4) to (-5, 0).
		double frob = Math.sqrt(1.0D / nu.re[0]);
		for (int i = 0; i < len; i++) {
			nu.re[i] *= frob;
			nu.im[i] *= frob;
		}

		return nu;
	}

	/**
	 * Applies the reflector nu from the left to the given block, using work as scratch space.
	 */
	public static ComplexMatrix2 applyReflectorLeft(ComplexVector nu, ComplexMatrix2 matrix, int startRow, int endRow, int startCol, int endCol, ComplexVector work)
			throws MatrixException
	{
		// An empty range returns the matrix untouched; the size checks count the block in caller
		// indices, before the offset shift.
		if ((endRow < startRow) || (endCol < startCol)) {
			return matrix;
		}
		if (endRow - startRow + 1 > nu.size) {
			throw new MatrixException("Householder vector too short.");
		}
		if (endCol - startCol + 1 > work.size) {
			throw new MatrixException("Work vector too short.");
		}
		matrix.modified = true;

		startRow -= matrix.offset;
		endRow -= matrix.offset;
		startCol -= matrix.offset;
		endCol -= matrix.offset;

		for (int j = startCol; j <= endCol; j++) {
			work.re[(j - startCol)] = 0.0D;
			work.im[(j - startCol)] = 0.0D;
		}

		// work_j is the sum over i of conj(nu_i) A_ij, which is nu^H A taken column by column.
		for (int i = startRow; i <= endRow; i++) {
			for (int j = startCol; j <= endCol; j++) {
				work.re[(j - startCol)] = work.re[(j - startCol)] + nu.re[(i - startRow)] * matrix.re[i][j] + nu.im[(i - startRow)] * matrix.im[i][j];

				work.im[(j - startCol)] = work.im[(j - startCol)] + nu.re[(i - startRow)] * matrix.im[i][j] - nu.im[(i - startRow)] * matrix.re[i][j];
			}

		}

		// A_ij -= nu_i work_j, so the block becomes (I - nu nu^H) A.
		for (int i = startRow; i <= endRow; i++) {
			for (int j = startCol; j <= endCol; j++) {
				matrix.re[i][j] = matrix.re[i][j] - nu.re[(i - startRow)] * work.re[(j - startCol)] + nu.im[(i - startRow)] * work.im[(j - startCol)];

				matrix.im[i][j] = matrix.im[i][j] - nu.re[(i - startRow)] * work.im[(j - startCol)] - nu.im[(i - startRow)] * work.re[(j - startCol)];
			}

		}

		return matrix;
	}

	public static ComplexMatrix2 applyReflectorLeftAlloc(ComplexVector nu, ComplexMatrix2 matrix, int startRow, int endRow, int startCol, int endCol)
			throws MatrixException
	{
		// Allocates a work vector as wide as the block on every call; an empty column range
		// returns before allocating.
		if (startCol > endCol) {
			return matrix;
		}
		return applyReflectorLeft(nu, matrix, startRow, endRow, startCol, endCol, new ComplexVector(endCol - startCol + 1));
	}

	/**
	 * Applies the reflector nu from the right to the given block, using work as scratch space.
	 */
	public static ComplexMatrix2 applyReflectorRight(ComplexMatrix2 matrix, ComplexVector nu, int startRow, int endRow, int startCol, int endCol, ComplexVector work)
			throws MatrixException
	{
		if ((endRow < startRow) || (endCol < startCol)) {
			return matrix;
		}
		if (endCol - startCol + 1 > nu.size) {
			throw new MatrixException("Householder vector too short.");
		}
		if (endRow - startRow + 1 > work.size) {
			throw new MatrixException("Work vector too short.");
		}
		matrix.modified = true;

		startRow -= matrix.offset;
		endRow -= matrix.offset;
		startCol -= matrix.offset;
		endCol -= matrix.offset;

		// work_i is the sum over j of A_ij nu_j, that is A nu; each entry is zeroed just before
		// its sum.
		for (int i = startRow; i <= endRow; i++) {
			work.setElement(i - startRow, 0.0D, 0.0D);
			for (int j = startCol; j <= endCol; j++) {
				work.re[(i - startRow)] = work.re[(i - startRow)] + matrix.re[i][j] * nu.re[(j - startCol)] - matrix.im[i][j] * nu.im[(j - startCol)];

				work.im[(i - startRow)] = work.im[(i - startRow)] + matrix.re[i][j] * nu.im[(j - startCol)] + matrix.im[i][j] * nu.re[(j - startCol)];
			}

		}

		// A_ij -= work_i conj(nu_j), so the block becomes A (I - nu nu^H).
		for (int i = startRow; i <= endRow; i++) {
			for (int j = startCol; j <= endCol; j++) {
				matrix.re[i][j] = matrix.re[i][j] - work.re[(i - startRow)] * nu.re[(j - startCol)] - work.im[(i - startRow)] * nu.im[(j - startCol)];

				matrix.im[i][j] = matrix.im[i][j] + work.re[(i - startRow)] * nu.im[(j - startCol)] - work.im[(i - startRow)] * nu.re[(j - startCol)];
			}

		}

		return matrix;
	}
}
